/*
 * Names screen components with fixed integer ids, 1 for HOME through 16 for SIGNUP, each distinct.
 */
package es.dratetor.tiivii.core

enum class ComponentId (val id: Int) {
    HOME(1),
    DETAIL(2),
    CONTENT(3),
    CATALOGUE(4),
    RANKING(5),
    NOTIFICATIONS(6),
    PLAYBACK(7),
    SPLASH(8),
    LOGIN(9),
    VR(10),
    FOOTER(11),
    MENU(12),
    SEARCH(13),
    LEGAL(14),
    PROFILE(15),
    SIGNUP(16)
}
