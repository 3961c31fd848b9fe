// Stand-in for the Google Mobile Ads SDK's rewarded ads: called members only.
package com.google.android.gms.ads.rewarded

class RewardItem(val type: String, val amount: Int)

abstract class RewardedAd
