/*
 * Builds the app's single activity and a navigation model kept in a back stack of Route values.
 * onCreate sets up settings and the database, then hands the UI to Compose. XiaoJingYuApp shows
 * the two root tabs while the stack is empty. Otherwise the top Route's name picks the screen, and
 * its sessionId is passed to screens that belong to a session. Each screen gets callbacks that
 * push, pop or clear the stack, so going back is always a pop.
 */
package com.example.chat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppSettings and ChatDatabase are initialized before setContent, so any content composed
        // from here can read them.
        AppSettings.init(this)
        ChatDatabase.open(this)
        setContent(content = AppContent.content)
    }
}

@Composable
fun XiaoJingYuTheme(content: @Composable () -> Unit) {
    // lightColorScheme() with no arguments gives a fixed light palette, whatever the system's dark
    // mode is.
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}

/** A screen of the app; sessionId is empty for the screens of no session. */
data class Route(val name: String, val sessionId: String = "")

/** The app: the two tabs, and above them a stack of screens that Android back goes up. */
@Composable
fun XiaoJingYuApp() {
    /**
     * remember keeps one dao for the life of this composition instead of fetching it on every
     * recomposition.
     */
    val dao = remember { ChatDatabase.instance.chatDao() }
    /**
     * A snapshot list, so each push or pop recomposes the app; an empty list means the root tabs.
     */
    val stack = remember { mutableStateListOf<Route>() }
    /**
     * 0 shows the contacts tab; any other value shows settings.
     */
    val selectedTab = remember { mutableStateOf(0) }
    /**
     * removeLastOrNull does nothing on an empty stack, so an extra back at the root is harmless.
     */
    val back: () -> Unit = { stack.removeLastOrNull() }
    /**
     * Chooses the screen from a per-session flag: for id "a1" it reads "need_onboarding_a1" and
     * pushes "onboarding" if the flag is true, otherwise "chat".
     */
    val openChat: (String) -> Unit = { id ->
        stack.add(Route(if (AppSettings.getBoolean("need_onboarding_$id")) "onboarding" else "chat", id))
    }
    /**
     * Enabled only while screens are stacked, so back at the root tabs goes to the default system
     * handling.
     */
    BackHandler(enabled = stack.isNotEmpty(), onBack = back)
    val top = stack.lastOrNull()
    /**
     * Empty at the root and for routes pushed without a session, such as "create" or "help".
     */
    val id = top?.sessionId.orEmpty()
    /**
     * Pushes a screen for the same session as the top one: from Route("chat", "abc"),
     * "session_settings" becomes Route("session_settings", "abc").
     */
    val openOfSession: (String) -> Unit = { stack.add(Route(it, id)) }
    when (top?.name) {
        null -> Scaffold(bottomBar = { NavigationBar { with(AppShellNavigation(selectedTab)) { invoke() } } }) { padding ->
            Box(Modifier.padding(padding)) {
                if (selectedTab.value == 0) ContactsScreen(dao, openChat) { stack.add(Route("create")) }
                else SettingsScreen { stack.add(Route(it)) }
            }
        }
        "create" -> CreateSessionScreen(dao, back) { newId -> back(); openChat(newId) }
        "onboarding" -> OnboardingScreen(dao, id, back) {
            // The flag is cleared before openChat, so openChat pushes "chat" and the onboarding
            // route ends up replaced by the chat.
            AppSettings.putBoolean("need_onboarding_$id", false)
            back()
            openChat(id)
        }
        "chat" -> ChatScreen(dao, id, back) { openOfSession("session_settings") }
        "session_settings" -> SessionSettingsScreen(dao, id, back, openOfSession) { stack.clear() }
        "model" -> ModelParamsScreen(dao, id, back)
        "appearance" -> AppearanceScreen(dao, id, back)
        "nudge" -> NudgeSettingsScreen(dao, id, back)
        "pet" -> PetSettingsScreen(dao, id, back)
        "nicknames" -> NicknameEditorScreen(dao, id, back)
        "anniversaries" -> AnniversaryScreen(dao, id, back)
        "app_tags" -> AppTagScreen(id, back)
        "mcp_tools" -> McpToolsScreen(dao, id, back)
        "mcp" -> McpScreen(back)
        "trash" -> TrashScreen(dao, back)
        "help" -> HelpScreen(back)
    }
}

/** A full screen with a back button and a title above its content. */
@Composable
fun SubScreen(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Content is placed below the back-and-title row in the same padded column.
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack, content = BackLabel)
                Text(title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            content()
        }
    }
}
