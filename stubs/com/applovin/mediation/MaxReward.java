/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here):
 * the reward that a rewarded ad pays.
 */
package com.applovin.mediation;

/**
 * The real MaxReward has getLabel and getAmount; this declares neither.
 */
public interface MaxReward {
}
