namespace java selverel.any123.openapi.product

include "type.thrift"
include "standard.thrift"
include "coursesContent.thrift"
include "product.thrift"

service OProductService {
	// a limit below 1 means no limit
	product.ProductPackPage queryProductPacks(1: standard.Subject subject, 2: i64 offset, 3: i64 limit) throws (1: type.AnyException e),
	map<i64, list<product.ProductInfo>> batchGetProductPackProductInfos(1: set<i64> packIds) throws (1: type.AnyException e),
	// product id -> expiry (ms) of the caller's purchases
	map<i64, i64> batchGetProductExpireDate() throws (1: type.AnyException e),
	list<coursesContent.Quiz> listProductQuizes(1: i64 productId) throws (1: type.AnyException e)
}
