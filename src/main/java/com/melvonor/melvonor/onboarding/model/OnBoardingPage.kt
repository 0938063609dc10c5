package com.melvonor.melvonor.onboarding.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * One onboarding page. Built with `visibility = ...` (companion invoke) and read as
 * [pageVisibility]; equal pages hold equal values (data class).
 */
@ConsistentCopyVisibility
data class OnBoardingPage<T> private constructor(
    val id: String,
    val type: String,
    val titre: String,
    val description: String,
    @DrawableRes val drawable: Int,
    val pageVisibility: OnBoardingPageVisibility,
    /** Delay (ms) before the page's drawable shows. */
    val delay: Long
) : Parcelable {

    /** Countly name of the page: its type, or its id when it has none. */
    fun getCountlyNameFeature(): String? = type.ifEmpty { id }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(titre)
        dest.writeString(description)
        dest.writeInt(drawable)
        dest.writeString(pageVisibility.name)
        dest.writeLong(delay)
    }

    companion object {
        operator fun invoke(
            id: String,
            type: String,
            titre: String,
            description: String,
            @DrawableRes drawable: Int,
            visibility: OnBoardingPageVisibility,
            delay: Long = 0
        ): OnBoardingPage<Any> = OnBoardingPage(id, type, titre, description, drawable, visibility, delay)

        @JvmField
        val CREATOR = object : Parcelable.Creator<OnBoardingPage<*>> {
            override fun createFromParcel(source: Parcel): OnBoardingPage<*> = OnBoardingPage<Any>(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                OnBoardingPageVisibility.valueOf(source.readString()!!),
                source.readLong()
            )

            override fun newArray(size: Int): Array<OnBoardingPage<*>?> = arrayOfNulls(size)
        }
    }
}
