namespace java selverel.any123.api.standard

// Already in src/main/java.
enum Grade {
	G00 = 0, G01 = 1, G02 = 2, G03 = 3, G04 = 4, G05 = 5, G06 = 6, G07 = 7, G08 = 8,
	G09 = 9, G10 = 10, G11 = 11, G12 = 12, G13 = 13, G14 = 14, G15 = 15, G16 = 16,
	G17 = 17, G18 = 18, G19 = 19, G20 = 20, G21 = 21, G22 = 22, G23 = 23, G24 = 24
}

// Already in src/main/java.
enum GradeStage {
	PRIMARY = 0,
	JUNIOR = 1,
	SENIOR = 2
}

enum Subject {
	CHINESE = 0,
	MATHEMATICS = 1,
	ENGLISH = 2,
	PHYSICS = 3,
	CHEMISTRY = 4,
	BIOLOGY = 5,
	POLITICS = 6,
	HISTORY = 7,
	GEOGRAPHY = 8,
	OTHER = 9
}

enum Gender {
	NONE = 0,
	MALE = 1,
	FEMALE = 2
}

struct School {
	1: optional string schoolName
}

struct Teacher {
	1: optional string name,
	// HTML
	2: optional string title
}
