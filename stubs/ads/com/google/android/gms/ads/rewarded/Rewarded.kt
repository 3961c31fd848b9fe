// Stand-in for the Google Mobile Ads SDK's rewarded ads: called members only.
package com.google.android.gms.ads.rewarded

class RewardItem

abstract class RewardedAd
