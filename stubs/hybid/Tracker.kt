// Stand-in for the HyBid ad SDK's reporting tracker (net.pubnative.lite.sdk.analytics.tracker).
package net.pubnative.lite.sdk.analytics.tracker

class ReportingTracker
