namespace java selverel.any123.api.comment

include "type.thrift"

struct Comment {
	1: optional string bizKey,
	2: optional string owner,
	3: optional i64 userId,
	4: optional string body,
	5: optional i64 createAt,
	6: optional type.Status status
}
