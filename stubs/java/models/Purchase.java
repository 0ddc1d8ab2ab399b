// Stand-in for the billing library's Purchase: an owned product id.
package models;

public class Purchase {
    public final String productId;

    public Purchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
