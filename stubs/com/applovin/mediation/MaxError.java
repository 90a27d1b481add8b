/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here):
 * why a load or a show failed.
 */
package com.applovin.mediation;

/**
 * The real MaxError also has getCode; this declares only getMessage.
 */
public interface MaxError {
    String getMessage();
}
