namespace java selverel.any123.api.type

exception AnyException {
	1: optional i32 code,
	2: optional string message
}

enum FetchType {
	EAGER = 0
}

enum Status {
	ENABLED = 0
}

enum TerminalType {
	PAD = 0
}
