namespace java selverel.any123.openapi.question

include "type.thrift"
include "standard.thrift"
include "question.thrift"

struct QuestionPage {
	1: optional list<question.Question> questions
}

// A count or page size below 1 means no limit.
service OQuestionService {
	QuestionPage listStudentQuestions(1: standard.Subject subject, 2: i64 userId, 3: set<question.QuestionStatus> statuses, 4: i64 pageIndex, 5: i64 pageSize, 6: question.QuestionFetchTypes fetchTypes) throws (1: type.AnyException e),
	map<standard.Subject, list<question.KnowledgeQuestion>> listHotKnowledgeQuestions(1: list<standard.Subject> subjects, 2: i32 knowledgeCount, 3: i32 questionCount) throws (1: type.AnyException e),
	question.Question getQuestion(1: i64 questionId, 2: question.QuestionFetchTypes fetchTypes) throws (1: type.AnyException e),
	map<standard.Subject, list<question.TypeQuestion>> listHotTypeQuestionsByStage(1: standard.GradeStage stage, 2: question.QuestionFetchTypes fetchTypes, 3: i32 typeCount, 4: i32 questionCount) throws (1: type.AnyException e),
	void viewAnsweredQuestion(1: i64 questionId, 2: i64 userId) throws (1: type.AnyException e),
	void submitCreateQuestion(1: question.Question question) throws (1: type.AnyException e),
	i64 leftQuestionCount() throws (1: type.AnyException e)
}
