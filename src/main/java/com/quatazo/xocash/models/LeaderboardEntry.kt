/*
 * Holds one leaderboard row that Gson decodes from snake_case JSON keys, using defaults for
 * missing fields, and that can be passed between Android components as a Parcelable.
 */
package com.quatazo.xocash.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LeaderboardEntry(
    @SerializedName("rank")            val rank:          Int    = 0,
    @SerializedName("user_id")         val userId:        Int    = 0,
    @SerializedName("username")        val username:      String = "",
    @SerializedName("full_name")       val fullName:      String = "",
    @SerializedName("avatar_url")      val avatarUrl:     String? = null,
    @SerializedName("ranking_points")  val rankingPoints: Int    = 0,
    @SerializedName("total_wins")      val totalWins:     Int    = 0,
    @SerializedName("total_games")     val totalGames:    Int    = 0,
) : Parcelable {
    /**
     * Writes the fields in constructor order, and createFromParcel reads them back in exactly this
     * order, so adding or moving a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rank); parcel.writeInt(userId); parcel.writeString(username)
        parcel.writeString(fullName); parcel.writeString(avatarUrl)
        parcel.writeInt(rankingPoints); parcel.writeInt(totalWins); parcel.writeInt(totalGames)
    }
    override fun describeContents() = 0
    companion object CREATOR : Parcelable.Creator<LeaderboardEntry> {
        /**
         * The username and full name are asserted non-null when read because they are written from
         * non-null properties, while avatarUrl may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = LeaderboardEntry(
            parcel.readInt(), parcel.readInt(), parcel.readString()!!,
            parcel.readString()!!, parcel.readString(), parcel.readInt(),
            parcel.readInt(), parcel.readInt()
        )
        override fun newArray(size: Int) = arrayOfNulls<LeaderboardEntry>(size)
    }
}
