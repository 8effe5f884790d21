// Stand-in for the in-app billing library's handler interface (the callbacks its processor calls).
package com.a.a.a.a;

public interface e {

	// billing initialized
	void a();

	// billing error
	void a(int errorCode, Throwable error);

	// product purchased
	void a(String productId, h details);

	// purchase history restored
	void b();
}
