/*
 * Checks the game features against a local backend with ana logged in: a game action that adds
 * points, the use case that stays local while gamification is off, user stats with board rankings,
 * and the location report. points() reads ana's points straight from the backend's store, so each
 * check compares the server's own count before and after a call.
 */
package es.dratetor.tiivii.core.modules.game

import es.dratetor.tiivii.backend.Backend
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.core.modules.geolocation.LocationApi
import es.dratetor.tiivii.core.usecase.SendGameAction
import es.dratetor.tiivii.core.userstats.UserStatsService
import es.dratetor.tiivii.di.logIn
import es.dratetor.tiivii.di.resolve
import es.dratetor.tiivii.di.startBackendForApp
import es.dratetor.tiivii.di.stopBackendForApp
import es.dratetor.tiivii.di.value
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** Points, rankings and the location the game checks. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class GamificationJobsTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = startBackendForApp()
        logIn("ana", "ana-pass-1")
    }

    @After
    fun stop() = stopBackendForApp(backend)

    private fun points() = backend.store.points(backend.store.user("ana")!!)

    @Test
    fun gameActionIsSignedAndScored() = runBlocking {
        val before = points()
        // The on-finish action adds 20 points for ana.
        resolve<GameService>().sendAction("on-finish", "ana").value()
        assertEquals(before + 20, points())
    }

    @Test
    fun sendGameActionStaysLocalWhileGamificationIsOff() = runBlocking {
        // The shipped core config has gamification disabled: the use case sends nothing.
        assertEquals(GameModel.Model.ActionResult.Failure.GamificationDisabled, SendGameAction("on-finish", 1)())
        assertEquals(60, points())
    }

    @Test
    fun statsAndBoardRanking() = runBlocking {
        val stats = resolve<UserStatsService>()
        assertEquals(2, stats.getUserStats("ana", false).value().achievements.size)
        // ana heads the ranking of board 1.
        assertEquals("ana", stats.getBoardRankings(1).value().rankings.first().username)
    }

    @Test
    fun locationIsSignedWithTheServersHash() = runBlocking {
        val location = resolve<LocationApi>()
        // The server gives a hash for this user and these coordinates, and the post sends it back
        // with the same coordinates.
        val hash = location.getLocationHash("ana", 40.4, -3.7).value()
        location.postLocation(hash, "ana", 40.4, -3.7).value()
        assertEquals(1, backend.store.locations.size)
    }
}
