/*
 * Exercises the user service and the use cases built on it against a fresh backend, signed in as
 * ana before each test. Writes go through updateUser, updateUserCredentials, signLegal and the
 * favourite and bookmark use cases. Each write is checked by reading the user again with
 * forceRefresh = true, or after clearUserData, so the assertion sees what the backend stored. Seed
 * values such as avatar 201 and interests 1 and 2 come from the backend's data.
 */
package es.dratetor.tiivii.core.user

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.rating.RatingService
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel.Model.Bookmark.LatestVideoPositionViewed
import es.dratetor.tiivii.core.modules.bookmark.model.BookmarkModel.Model.Bookmark.VideoFinished
import es.dratetor.tiivii.core.usecase.AddContentToFavorites
import es.dratetor.tiivii.core.usecase.GetAvailableAvatars
import es.dratetor.tiivii.core.usecase.GetAvailableInterests
import es.dratetor.tiivii.core.usecase.GetCurrentUser
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.usecase.RemoveContentFromFavorites
import es.dratetor.tiivii.core.usecase.UpdateLatestPositionBookmark
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import es.dratetor.tiivii.user.splash.usecase.PLATFORM_CLIENT_ID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The signed-in user's jobs: profile, its updates, favourites, bookmarks, and the lists it picks from. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UserJobsTest {
    private lateinit var backend: Backend
    /**
     * A getter, so each use resolves from the container current at that moment; stopBackendForApp
     * rebuilds that container between tests.
     */
    private val users get() = resolve<UserService>()

    @Before
    fun start() {
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    @Test
    fun currentUserComesWithAvatarAndInterests() = runBlocking {
        val user = GetCurrentUser().invokeWith(ComponentId.PROFILE).value().user
        assertEquals("Ana", user.firstName)
        assertEquals(201, user.avatar?.imageId)
        assertEquals(setOf(1, 2), user.interests.map { it.id }.toSet())
    }

    @Test
    fun userUpdateIsStored() = runBlocking {
        users.updateUser("ana", firstName = "Anna", language = "es").value()
        val user = users.getUser("ana", forceRefresh = true).value()
        assertEquals("Anna", user.firstName)
        assertEquals("es", user.preferredLanguage)
    }

    @Test
    fun avatarAndInterestsChosenAreStored() = runBlocking {
        // Picks any avatar other than the seeded 201 and any interest outside ana's 1 and 2, so
        // the values read back can only match if the update took effect.
        val avatar = GetAvailableAvatars()().value().first { it.imageId != 201 }
        val interest = GetAvailableInterests()().value().first { it.id !in setOf(1, 2) }
        users.updateUser("ana", avatar = avatar, interests = setOf(interest)).value()
        users.clearUserData()
        val user = GetCurrentUser().invokeWith(ComponentId.PROFILE).value().user
        assertEquals(avatar.imageId, user.avatar?.imageId)
        assertEquals(setOf(interest.id), user.interests.map { it.id }.toSet())
    }

    @Test
    fun changedPasswordIsTheOneThatSignsIn() = runBlocking {
        users.updateUserCredentials("ana", "ana-pass-1", "ana-pass-2").value()
        assertTrue(resolve<AuthService>().login("ana", "ana-pass-2", PLATFORM_CLIENT_ID) is Success)
        assertFalse(resolve<AuthService>().login("ana", "ana-pass-1", PLATFORM_CLIENT_ID) is Success)
    }

    @Test
    fun legalSignatureStoresTheVersion() = runBlocking {
        users.signLegal("ana", 3, true).value()
        assertEquals(3, users.getUser("ana", forceRefresh = true).value().signedLegalVersion)
    }

    @Test
    fun favouriteIsAddedAndRemoved() = runBlocking {
        AddContentToFavorites(13)().value()
        // favorites is forced non-null with !!, so a user without a favourites list fails here
        // with a NullPointerException; ids are held as strings, "13" for content 13.
        assertTrue("13" in users.getUser("ana", forceRefresh = true).value().favorites!!)
        RemoveContentFromFavorites(13)().value()
        assertFalse("13" in users.getUser("ana", forceRefresh = true).value().favorites!!)
    }

    @Test
    fun playbackPositionIsBookmarkedThenMarkedFinished() = runBlocking {
        // Positions go in as milliseconds: 30_000 ms into a 120_000 ms video is expected back as
        // latestPositionSec 30.
        UpdateLatestPositionBookmark(2, posMs = 30_000, durationMs = 120_000)().value()
        val saved = users.getUser("ana", forceRefresh = true).value().bookmarks
        assertEquals(30, saved.filterIsInstance<LatestVideoPositionViewed>().single { it.contentId == 2 }.latestPositionSec)
        // Reaching the full duration, 120_000 of 120_000 ms, with the previous position of 30 s,
        // is expected to replace content 2's position bookmark with a VideoFinished one.
        UpdateLatestPositionBookmark(2, posMs = 120_000, durationMs = 120_000, lastPosSec = 30)().value()
        val after = users.getUser("ana", forceRefresh = true).value().bookmarks
        assertTrue(after.any { it is VideoFinished && it.contentId == 2 })
        assertTrue(after.none { it is LatestVideoPositionViewed && it.contentId == 2 })
    }

    @Test
    fun avatarsInterestsAndRatingsComeFromTheServer() = runBlocking {
        assertTrue(GetAvailableAvatars()().value().any { it.imageId == 201 })
        // The count comes from the backend's store, so the check holds whatever number of
        // interests the seed has.
        assertEquals(backend.store.interests.size, GetAvailableInterests()().value().size)
        // An adult may watch every rating; age 12 allows the seed's TP, M>7 and M>12.
        assertEquals("1,2,3,4,5", GetRatingFilter()().value())
        assertEquals(listOf(1, 2, 3), resolve<RatingService>().getRatingsForAge(12).value().map { it.id })
    }

    @Test
    fun availableInterestsAreServedFromTheCacheAfterwards() = runBlocking {
        GetAvailableInterests()().value()
        // failNext makes the next "/interests" request answer 500, so the call below only succeeds
        // if it is answered from what the first call loaded.
        backend.failNext("/interests", 500)
        assertEquals(backend.store.interests.size, GetAvailableInterests()().value().size)
    }
}
