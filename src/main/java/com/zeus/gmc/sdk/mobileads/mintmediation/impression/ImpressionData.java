/*
 * Holds the statistics reported after an ad impression succeeds, as a value that cannot change
 * once built. Callers chain the Builder's setters and then call build(), which passes the builder
 * to the constructor so each field is copied into a final field. A field that is never set keeps
 * its Java default: revenue and valueType read as 0 and the strings as null.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.impression;

import androidx.annotation.NonNull;

/**
 * 展示成功后，返回的统计类数据
 *
 */
public class ImpressionData {

    private final double revenue;
    private final String country;
    private final String currency;
    private final String mediationId;
    private final String placementId;
    private final String adType;
    private final int valueType;

    /**
     * Copies every builder field once, so changing the builder after build() does not affect an
     * instance already made.
     */
    public ImpressionData(Builder builder) {
        revenue = builder.revenue;
        currency = builder.currency;
        country = builder.country;
        placementId = builder.placementId;
        mediationId = builder.mediationId;
        adType = builder.adType;
        valueType = builder.valueType;
    }

    public String getAdType() {
        return adType;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMediationId() {
        return mediationId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getRevenue() {
        return revenue;
    }

    public int getValueType() {
        return valueType;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all seven fields with strings quoted; a string that was never set prints as
        // 'null', e.g. revenue=0.5, currency='USD', country='null'.
        return "ImpressionData{" +
                "revenue=" + revenue +
                ", currency='" + currency + '\'' +
                ", country='" + country + '\'' +
                ", placementId='" + placementId + '\'' +
                ", mediationId='" + mediationId + '\'' +
                ", adType='" + adType + '\'' +
                ", valueType=" + valueType +
                '}';
    }

    /**
     * Each setter returns this, so a chain such as new
     * Builder().setRevenue(0.5).setCurrency("USD").build() gives revenue 0.5, currency "USD" and
     * valueType 0.
     */
    public static class Builder {
        private double revenue;
        private String country;
        private String currency;
        private String placementId;
        private String mediationId;
        private String adType;
        private int valueType;

        public Builder setRevenue(double revenue) {
            this.revenue = revenue;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setMediationId(String mediationId) {
            this.mediationId = mediationId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }


        public Builder setValueType(int valueType) {
            this.valueType = valueType;
            return this;
        }

        /**
         * Can be called more than once; each call creates a new ImpressionData from the builder's
         * current values.
         */
        public ImpressionData build(){
            return new ImpressionData(this);
        }
    }
}
