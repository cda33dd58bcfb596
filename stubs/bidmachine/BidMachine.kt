// Stand-in for the BidMachine ad SDK's request parameters (io.bidmachine); no network.
package io.bidmachine

class PriceFloorParams {
    val priceFloors = mutableListOf<Double>()

    fun addPriceFloor(price: Double) = apply { priceFloors += price }
}

class CustomParams {
    val params = mutableMapOf<String, String>()

    fun addParam(key: String, value: String) = apply { params[key] = value }
}
