/*
 * Edits a session's app tags and package blacklist. Both are loaded once from AppSettings into
 * remembered state, and each change writes the full list back. A shared TextDialog builds every
 * add dialog from a list of text-field states, and its confirm button is enabled only while the
 * first field is non-blank. Three flags choose which dialog shows, and editingTagIndex names the
 * tag that the add-package dialog targets. newPackage backs the field in both the add-package and
 * the blacklist dialogs.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog open; only
 * its buttons close it. fields.first() throws on an empty list, so every caller passes at least
 * one field.
 */
@Composable
private fun TextDialog(
    title: String,
    fields: List<Triple<MutableState<String>, @Composable () -> Unit, (@Composable () -> Unit)?>>,
    onConfirm: () -> Unit,
    dismissButton: @Composable () -> Unit
) {
    AlertDialog(
        onDismissRequest = {},
        title = { Text(title) },
        text = {
            Column {
                // Each Triple is (state, label, optional placeholder), and each field writes
                // straight into its own state.
                fields.forEach { (state, label, placeholder) ->
                    OutlinedTextField(state.value, { state.value = it }, singleLine = true, label = label, placeholder = placeholder)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = fields.first().first.value.isNotBlank(),
                content = AddLabel.content)
        },
        dismissButton = dismissButton
    )
}

/** A session's app tags (name, icon, packages) and its blacklist of packages. */
@Composable
fun AppTagScreen(sessionId: String, onBack: () -> Unit) {
    // remember has no key, so these lists are read from AppSettings only on this screen's first
    // composition.
    val tags = remember { mutableStateOf(loadAppTags(sessionId)) }
    val blacklist = remember { mutableStateOf(loadBlacklist(sessionId)) }
    // Index of the tag that receives the next added package; null means no tag is targeted.
    val editingTagIndex = remember { mutableStateOf<Int?>(null) }
    val showAddPkgDialog = remember { mutableStateOf(false) }
    val showAddTagDialog = remember { mutableStateOf(false) }
    val showAddBlacklistDialog = remember { mutableStateOf(false) }
    val newTagName = remember { mutableStateOf("") }
    // The default icon, which is restored after each added tag.
    val newTagIcon = remember { mutableStateOf("📱") }
    val newPackage = remember { mutableStateOf("") }
    val newRemark = remember { mutableStateOf("") }
    SubScreen("App 标签与黑名单", onBack) {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item { Text("App 标签", fontWeight = FontWeight.Bold) }
            // TagEditorItem receives the shared states and is invoked with this item scope and the
            // row index.
            items(tags.value.size) { i -> TagEditorItem(tags, sessionId, editingTagIndex, showAddPkgDialog)(this, i) }
            item { AddTagButtonItem(showAddTagDialog)(this) }
            item { Text("黑名单", fontWeight = FontWeight.Bold) }
            items(blacklist.value.size) { i ->
                val (pkg, remark) = blacklist.value[i]
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // When the remark is blank, the package name is shown alone; otherwise the
                        // remark goes on top and the package below it.
                        Text(remark.ifBlank { pkg }, fontSize = 14.sp)
                        if (remark.isNotBlank()) Text(pkg, fontSize = 12.sp)
                    }
                    TextButton(onClick = BlacklistRemoveAction(sessionId, blacklist, pkg), content = RemoveLabel.content)
                }
            }
            item { Button(onClick = { showAddBlacklistDialog.value = true }, Modifier.fillMaxWidth()) { Text("添加黑名单") } }
        }
    }
    if (showAddTagDialog.value) {
        // Only the tag name gates the add button, so a blank icon is accepted.
        TextDialog("添加标签", listOf(Triple(newTagName, { Text("标签名") }, null), Triple(newTagIcon, { Text("图标") }, null)), {
            // The new tag starts with no packages, and a repeated name is appended as a second
            // tag.
            tags.value = tags.value + AppTag(newTagName.value.trim(), newTagIcon.value.trim())
            saveAppTags(sessionId, tags.value)
            showAddTagDialog.value = false
            newTagName.value = ""
            newTagIcon.value = "📱"
        }) { TagEditorCancelButton(showAddTagDialog, newTagName, newTagIcon)() }
    }
    val index = editingTagIndex.value
    // Both the flag and a non-null index are required. Reading the index into a local keeps the
    // smart cast valid inside the lambdas.
    if (showAddPkgDialog.value && index != null) {
        // tags.value[index] throws if the index is out of range of the current tags.
        TextDialog("添加 App 到「${tags.value[index].tag}」", listOf(Triple(newPackage, { Text("包名") }, { Text("com.xxx.xxx") })), {
            val tag = tags.value[index]
            // The list is copied before one tag is replaced, so tags.value gets a new list and
            // Compose sees the change. For example, packages [a] plus " b " becomes [a, b].
            tags.value = tags.value.toMutableList().also { it[index] = tag.copy(packages = tag.packages + newPackage.value.trim()) }
            saveAppTags(sessionId, tags.value)
            showAddPkgDialog.value = false
            newPackage.value = ""
        }) { TextButton(onClick = { showAddPkgDialog.value = false }, content = CancelLabel.content) }
    }
    // Cancel does not clear newPackage, and the add-package dialog shares that state, so text left
    // in one dialog shows in the other.
    if (showAddBlacklistDialog.value) {
        TextDialog("添加黑名单", listOf(Triple(newPackage, { Text("包名") }, { Text("com.xxx.xxx") }),
            Triple(newRemark, RemarkOptionalLabel.content, RemarkPlaceholder.content)), {
            // The package and remark are trimmed and appended; a package already in the list is
            // added again.
            blacklist.value = blacklist.value + (newPackage.value.trim() to newRemark.value.trim())
            saveBlacklist(sessionId, blacklist.value)
            showAddBlacklistDialog.value = false
            newPackage.value = ""
            newRemark.value = ""
        }) { TextButton(onClick = { showAddBlacklistDialog.value = false }, content = CancelLabel.content) }
    }
}
