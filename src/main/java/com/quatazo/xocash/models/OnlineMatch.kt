/*
 * Carries the two players, the bet and the currency of one online match, with defaults of empty
 * strings, a zero bet and coins, and can be sent through a Parcel.
 */
package com.quatazo.xocash.models

import android.os.Parcel
import android.os.Parcelable

data class OnlineMatch(
    val matchId:  String = "",
    val p1Id:     String = "",
    val p1Name:   String = "",
    val p2Id:     String = "",
    val p2Name:   String = "",
    val bet:      Int    = 0,
    val currency: String = "coins",
    val isBotMatch: Boolean = false,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(matchId); writeString(p1Id); writeString(p1Name)
        writeString(p2Id); writeString(p2Name); writeInt(bet)
        // The flag is written as 1 or 0 and read back as true whenever it is non-zero.
        writeString(currency); writeInt(if (isBotMatch) 1 else 0)
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<OnlineMatch> {
        /**
         * Reads in the same order that writeToParcel wrote, and asserts every string non-null to
         * match the non-null properties.
         */
        override fun createFromParcel(parcel: Parcel) = OnlineMatch(
            parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readInt(),
            parcel.readString()!!, parcel.readInt() != 0
        )
        override fun newArray(size: Int) = arrayOfNulls<OnlineMatch>(size)
    }
}
