package com.lanrevo.common

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    @Test
    fun splashGivesWayToSignInWhenNobodyIsSignedIn() {
        compose.onNodeWithText("Sign In").assertDoesNotExist()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Sign In").fetchSemanticsNodes().isNotEmpty() }
    }
}
