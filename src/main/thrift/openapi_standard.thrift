namespace java selverel.any123.openapi.standard

include "type.thrift"
include "standard.thrift"

service OStandardService {
	list<standard.Teacher> getTeacherByIds(1: set<i64> ids) throws (1: type.AnyException e),
	list<standard.School> getSchoolByName(1: string name) throws (1: type.AnyException e)
}
