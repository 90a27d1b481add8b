/*
 * Immutable value that pairs a store product id with its billing type; SkuRegistry builds the
 * catalogue from it.
 */
package billing;

/**
 * One product of the store catalogue: its id and its type, "inapp" or "subs".
 */
public class SkuInfo {
    private final String productId;
    private final String type;

    public SkuInfo(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }
}
