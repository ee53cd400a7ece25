package com.sysalor.okcut.google;

/**
 * A product the store sells, as a price query returns it.
 */
public class ProductDetails {

    private String price;

    public ProductDetails(String price) {
        this.price = price;
    }

    /**
     * The price formatted by the store, with its currency.
     */
    public String getPrice() {
        return price;
    }
}
