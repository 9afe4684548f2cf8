namespace java selverel.any123.openapi.estimate

include "type.thrift"
include "comment.thrift"
include "estimate.thrift"

service OEstimateService {
	// a limit below 1 means no limit
	estimate.EstimatePage listEstimates(1: estimate.Query query, 2: bool descending, 3: i64 offset, 4: i64 limit, 5: estimate.Sort sort, 6: set<type.Status> statuses) throws (1: type.AnyException e),
	// score 0-100
	i64 submitEstimate(1: comment.Comment comment, 2: i32 score) throws (1: type.AnyException e)
}
