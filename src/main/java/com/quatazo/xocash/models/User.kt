/*
 * Holds one account's profile, balances and game stats, filled from JSON by the Gson field names.
 * It also has helpers that turn stats and balances into display text. Parcelable is written by
 * hand: writeToParcel emits every field in a fixed order, and CREATOR reads them back in that same
 * order, so the two must always change together.
 */
package com.quatazo.xocash.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("account_id") val accountId: Int = 0,
    @SerializedName("player_id") val playerId: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("full_name") val fullName: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("balance") val balance: Double = 0.0,
    @SerializedName("coin_balance") val coinBalance: Double = 0.0,
    @SerializedName("ranking_points") val rankingPoints: Int = 0,
    @SerializedName("total_wins") val totalWins: Int = 0,
    @SerializedName("total_losses") val totalLosses: Int = 0,
    @SerializedName("total_games") val totalGames: Int = 0,
    @SerializedName("rank_position") val rankPosition: Int = 0,
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("is_verified") val isVerified: Boolean = false,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("token") val token: String? = null
) : Parcelable {

    fun winRate(): Int {
        // Gives a whole percent, truncated toward zero; for example, 2 wins in 3 games gives 66.
        // Zero games returns 0 instead of dividing by zero.
        return if (totalGames == 0) 0 else ((totalWins.toDouble() / totalGames) * 100).toInt()
    }

    /**
     * Always shows two decimals in the default locale, so 1234.5 becomes "1234.50 HTG".
     */
    fun formattedBalance(): String = "%.2f HTG".format(balance)

    /**
     * The coin balance is cut to an Int before grouping, so 1234.9 becomes "1,234 Pyès"; the
     * separator follows the default locale.
     */
    fun formattedCoins(): String = "%,d Pyès".format(coinBalance.toInt())

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(accountId)
        out.writeString(playerId)
        out.writeString(username)
        out.writeString(fullName)
        out.writeString(email)
        out.writeString(phone)
        out.writeDouble(balance)
        out.writeDouble(coinBalance)
        out.writeInt(rankingPoints)
        out.writeInt(totalWins)
        out.writeInt(totalLosses)
        out.writeInt(totalGames)
        out.writeInt(rankPosition)
        out.writeString(avatarUrl)
        // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (isVerified) 1 else 0)
        out.writeString(createdAt)
        out.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            // Each read must match the write order above; readString()!! throws if a non-null
            // field was written as null.
            override fun createFromParcel(parcel: Parcel) = User(
                id = parcel.readInt(),
                accountId = parcel.readInt(),
                playerId = parcel.readString()!!,
                username = parcel.readString()!!,
                fullName = parcel.readString()!!,
                email = parcel.readString()!!,
                phone = parcel.readString()!!,
                balance = parcel.readDouble(),
                coinBalance = parcel.readDouble(),
                rankingPoints = parcel.readInt(),
                totalWins = parcel.readInt(),
                totalLosses = parcel.readInt(),
                totalGames = parcel.readInt(),
                rankPosition = parcel.readInt(),
                avatarUrl = parcel.readString(),
                isVerified = parcel.readInt() != 0,
                createdAt = parcel.readString()!!,
                token = parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }
}
