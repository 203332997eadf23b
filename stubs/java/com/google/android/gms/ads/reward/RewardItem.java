// Stand-in for the ad service's RewardItem, used here because no registry serves that library.
package com.google.android.gms.ads.reward;

/**
 * Empty here, unlike the library's RewardItem, which declares getType and getAmount.
 */
public interface RewardItem {
}
