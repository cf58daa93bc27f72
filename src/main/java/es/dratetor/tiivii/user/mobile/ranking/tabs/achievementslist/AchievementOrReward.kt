/*
 * Pairs an integer type code with a widget object of any type.
 */
package es.dratetor.tiivii.user.mobile.ranking.tabs.achievementslist

class AchievementOrReward(val type: Int, val widget: Any)
