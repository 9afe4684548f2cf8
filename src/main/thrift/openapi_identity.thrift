namespace java selverel.any123.openapi.identity

include "type.thrift"
include "identity.thrift"

service OIdentityService {
	string login(1: identity.Credential credential, 2: i64 ttl) throws (1: type.AnyException e),
	identity.User validateTokenWithUser(1: string token) throws (1: type.AnyException e),
	void logout(1: string token) throws (1: type.AnyException e),
	identity.User getUser(1: i64 userId) throws (1: type.AnyException e),
	void updateUser(1: identity.User user) throws (1: type.AnyException e),
	list<identity.Credential> getUserCredentials(1: identity.CredentialType type) throws (1: type.AnyException e),
	void changePassword(1: string oldPassword, 2: string newPassword) throws (1: type.AnyException e),
	i64 requestActivation(1: identity.Credential credential, 2: i64 ttl) throws (1: type.AnyException e),
	bool validateActivationAndCreateCredential(1: identity.Credential credential) throws (1: type.AnyException e),
	map<string, string> getUserAttributes(1: set<string> keys) throws (1: type.AnyException e)
}
