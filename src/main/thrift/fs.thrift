namespace java selverel.any123.api.fs

struct File {
	1: optional i64 id,
	2: optional string bizKey,
	3: optional string name
}
