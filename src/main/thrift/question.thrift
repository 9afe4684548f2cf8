namespace java selverel.any123.api.question

include "type.thrift"
include "standard.thrift"
include "fs.thrift"
include "comment.thrift"

enum QuestionStatus {
	ASSIGNED = 0,
	OPEN = 1,
	PUBLISHED = 2,
	REOPEN = 3,
	RESOLVED = 4,
	CLOSED = 5
}

// Already in src/main/java.
struct QuestionFetchTypes {
	1: optional bool all = false,
	2: optional type.FetchType attributes,
	3: optional type.FetchType attachments,
	4: optional type.FetchType comments,
	5: optional type.FetchType knowledges,
	6: optional type.FetchType videos,
	7: optional type.FetchType answers,
	8: optional type.FetchType rating,
	9: optional type.FetchType viewedCount
}

struct Knowledge {
	1: optional string name
}

struct Answer {
	1: optional i64 id,
	2: optional string content,
	3: optional i64 createAt,
	4: optional i64 updator,
	5: optional list<comment.Comment> comments,
	6: optional list<fs.File> attachments
}

struct Question {
	1: optional i64 id,
	2: optional string bizKey,
	3: optional string owner,
	4: optional standard.Subject subject,
	5: optional standard.Grade grade,
	6: optional string title,
	7: optional string content,
	8: optional i64 questioner,
	9: optional i64 creator,
	10: optional type.TerminalType terminal,
	11: optional QuestionStatus status,
	12: optional i64 createAt,
	13: optional i64 updateAt,
	14: optional i64 answerAt,
	15: optional map<string, string> attributes,
	16: optional list<fs.File> attachments,
	17: optional list<comment.Comment> comments,
	18: optional list<Knowledge> knowledges,
	19: optional list<Answer> answers
}

struct KnowledgeQuestion {
	1: optional i64 knowledgeId,
	2: optional string knowledgeName,
	3: optional list<Question> questions
}

struct TypeQuestion {
	1: optional string typeName,
	2: optional list<Question> questions
}
