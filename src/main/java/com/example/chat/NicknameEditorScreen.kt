/*
 * Edits two lists of names for one session: names the AI may use for the user, and names it must
 * not use. Both lists are loaded once into MutableState. Both states are then handed to every
 * card, suggestion row and dialog button, so the same two lists are shared. The screen shows each
 * list with a hint when it is empty, then suggestions, then an add button. The add button opens a
 * dialog whose chips decide which list gets the new name.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

/**
 * Thin ColumnScope adapters. The allowed and banned variants take the same states in opposite
 * order, matching the helpers they call.
 */
@Composable
internal fun ColumnScope.AllowedNicknameEntry(nickname: String, sessionId: String, allowed: MutableState<List<String>>, banned: MutableState<List<String>>) =
    NicknameRow(nickname, sessionId, allowed, banned)

/**
 * BannedNicknameRow returns a scoped function, which is invoked here with this ColumnScope.
 */
@Composable
internal fun ColumnScope.BannedNicknameEntry(nickname: String, sessionId: String, banned: MutableState<List<String>>, allowed: MutableState<List<String>>) =
    BannedNicknameRow(nickname, sessionId, banned, allowed)(this)

@Composable
internal fun ColumnScope.NicknameCardContent(nickname: String, sessionId: String, allowed: MutableState<List<String>>, banned: MutableState<List<String>>) =
    AllowedNicknameRow(nickname, sessionId, allowed, banned)(this)

/**
 * Invokes the RowScope label lambda with the receiver this function was called on.
 */
@Composable
internal fun RowScope.AddNicknameLabel() = AddNicknameButtonText.content(this)

@Composable
internal fun RowScope.ConfirmNicknameLabel() = AddLabel.content(this)

/** The forms of address the AI may and may not use for the user. */
@Composable
fun NicknameEditorScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    // remember(sessionId) keeps one flow per session. userName is "" until the session loads, and
    // the blank filter below then keeps it out of suggestions. A userName equal to an example such
    // as "主人" appears once because of distinct.
    val userName = remember(sessionId) { dao.observeSession(sessionId) }.collectAsState(initial = null).value?.userName.orEmpty()
    // Read only on first composition; after that, edits live in allowed and banned.
    val (savedAllowed, savedBanned) = remember { loadNicknames(sessionId) }
    val allowed = remember { mutableStateOf(savedAllowed) }
    val banned = remember { mutableStateOf(savedBanned) }
    val showAddDialog = remember { mutableStateOf(false) }
    val newNickname = remember { mutableStateOf("") }
    // true sends a new name to the allowed list, false to the banned list.
    val addToAllowed = remember { mutableStateOf(true) }
    // The user's name and the examples of NicknameExamplesPlaceholder.
    val suggestions = (listOf(userName) + listOf("陛下", "墨墨", "主人")).filter { it.isNotBlank() }.distinct()
    SubScreen("称呼", onBack) {
        // Items run in order: allowed header, empty hint, allowed cards, banned header, empty
        // hint, banned cards, suggestions, add button.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            item(content = AllowedNicknamesHeader.content)
            if (allowed.value.isEmpty()) item(content = NoAllowedNicknamesHint.content)
            // One card per index; each card gets the current list and the index, plus both states.
            items(allowed.value.size, contentType = ItemsContentTypeLambda(ItemsDefaultKey, allowed.value)) { i -> AllowedNicknameCard(allowed.value, i, sessionId, allowed, banned) }
            item(content = BannedNicknamesHeader.content)
            if (banned.value.isEmpty()) item(content = NoBannedNicknamesHint.content)
            // Banned cards receive banned before allowed, the reverse of the allowed cards.
            items(banned.value.size, contentType = ItemsContentTypeLambda(ItemsDefaultKey, banned.value)) { i -> BannedNicknameCard(banned.value, i, sessionId, banned, allowed) }
            item(content = SuggestedNicknamesHeader.content)
            item { SuggestionRow(suggestions, sessionId, allowed, banned)(this) }
            item { AddNicknameButtonContent(showAddDialog)(this) }
        }
    }
    // Dismissing only hides the dialog, so newNickname and addToAllowed are left as they were.
    if (showAddDialog.value) {
        AlertDialog(
            onDismissRequest = { showAddDialog.value = false },
            title = AddNicknameTitle.content,
            text = {
                Column {
                    OutlinedTextField(newNickname.value, { newNickname.value = it }, singleLine = true,
                        label = NicknameLabel.content, placeholder = NicknameExamplesPlaceholderRepeat.content)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Both chips read addToAllowed, so exactly one of them is selected at any
                        // time.
                        FilterChip(addToAllowed.value, { addToAllowed.value = true }, label = AllowChipLabel.content)
                        FilterChip(!addToAllowed.value, { addToAllowed.value = false }, label = BanChipLabel.content)
                    }
                }
            },
            confirmButton = { AddNicknameConfirmButton(sessionId, newNickname, addToAllowed, allowed, banned, showAddDialog)() },
            dismissButton = { AddNicknameCancelButton(showAddDialog, newNickname, addToAllowed) }
        )
    }
}
