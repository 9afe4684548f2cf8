namespace java selverel.any123.api.product

enum ProductStatus {
	ONLINE = 1
}

struct Product {
	1: optional i64 id,
	2: optional string name,
	3: optional string description,
	4: optional ProductStatus status,
	5: optional i64 createTime
}

struct ProductInfo {
	1: optional Product product,
	// e.g. teachers, cover, video, size, duration
	2: optional map<string, string> productAttrs
}

struct ProductPack {
	1: optional i64 id,
	2: optional string name,
	3: optional i64 createTime,
	4: optional i32 courseCount,
	// JSON array of {cover_bizkey, cover_id}
	5: optional string cover
}

struct ProductPackPage {
	1: optional list<ProductPack> infoes
}
