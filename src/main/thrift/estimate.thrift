namespace java selverel.any123.api.estimate

include "comment.thrift"

struct Query {
	1: optional map<string, set<string>> koMap
}

struct Sort {
}

struct RatingResult {
	1: optional double average
}

struct Estimate {
	1: optional comment.Comment comment,
	2: optional RatingResult ratingResult
}

struct EstimatePage {
	1: optional list<Estimate> items
}
