namespace java selverel.any123.api.identity

include "standard.thrift"

// Already in src/main/java.
enum CredentialType {
	USERNAME = 0,
	EMAIL = 1,
	MOBILE = 2,
	OAUTH = 3
}

struct Credential {
	1: optional i64 id,
	2: optional i64 uid,
	3: optional CredentialType type,
	4: optional string name,
	5: optional string value
}

struct User {
	1: optional i64 id,
	2: optional string nickName,
	3: optional string realName,
	4: optional string school,
	5: optional standard.Grade grade,
	6: optional standard.Gender gender
}
