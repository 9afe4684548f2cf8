namespace java selverel.any123.api.coursesContent

// Already in src/main/java.
struct Content {
	1: optional string raw,
	2: optional string html
}

// Already in src/main/java.
enum QuizType {
	SingleChoice = 1,
	MultiChoice = 2,
	TrueOrFalse = 3,
	FillInBlanks = 4,
	Question = 5,
	Complex = 6
}

struct Quiz {
	1: optional i32 id,
	2: optional QuizType type,
	3: optional Content question,
	4: optional Content answer,
	5: optional Content description,
	6: optional i64 ctime
}
