/*
 * Shows a session's anniversaries as a live list of cards, each with a delete button, plus a
 * dialog that adds a new one. The list comes from a dao flow collected as state, so inserts and
 * deletes made through the dao appear once the flow emits. The add dialog keeps its title, date
 * text, type and error flag in remembered state. On confirm, the date is parsed strictly as
 * yyyy-MM-dd: a failure raises the error flag, while a success inserts the row in a coroutine and
 * clears the text fields.
 */
package com.example.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each call builds a new formatter, so no SimpleDateFormat instance is shared. Strict parsing
 * rejects dates such as 2024-02-30 instead of rolling them over into March.
 */
private fun dayFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }

/**
 * One card's body: the title in bold, then a type emoji with the formatted date, and a delete
 * button on the right.
 */
@Composable
fun ColumnScope.AnniversaryCardContent(item: Anniversary, coroutineScope: CoroutineScope, dao: ChatDao) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // Any type other than "meeting", "custom" included, gets the calendar emoji. item.date
            // is epoch milliseconds, formatted in the default time zone.
            Text("${if (item.type == "meeting") "🤝" else "📅"} ${dayFormat().format(Date(item.date))}",
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Deletion goes through AnniversaryDeleteAction with this scope, dao and item.
        TextButton(onClick = AnniversaryDeleteAction(coroutineScope, dao, item), content = DeleteLabel.content)
    }
}

@Composable
fun AnniversaryScreen(dao: ChatDao, sessionId: String, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Keyed on sessionId, so a different session gets a fresh flow; the list is empty until the
    // first emission.
    val items by remember(sessionId) { dao.getAnniversaries(sessionId) }.collectAsState(initial = emptyList())
    val showAdd = remember { mutableStateOf(false) }
    val title = remember { mutableStateOf("") }
    val date = remember { mutableStateOf("") }
    // Confirm does not reset type, so the dialog opens again with the last chosen chip.
    val type = remember { mutableStateOf("custom") }
    val dateError = remember { mutableStateOf(false) }
    SubScreen("纪念日", onBack) {
        // With fill = false the list shrinks to its content and takes no more than the space left,
        // so the add button stays below it.
        LazyColumn(Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            val content = AnniversaryItemContent(items, scope, dao)
            // Each row is keyed by its anniversary id, and every row shares one constant content
            // type.
            items(items.size, AnniversaryItemKey({ (this as Anniversary).id }, items), AnniversaryItemContentType({ "anniversary" }, items)) { i ->
                with(content) { invoke(i) }
            }
        }
        Button(onClick = { showAdd.value = true }, Modifier.fillMaxWidth()) { Text("添加纪念日") }
    }
    if (showAdd.value) {
        AlertDialog(
            onDismissRequest = { showAdd.value = false },
            title = { Text("添加纪念日") },
            text = {
                Column {
                    OutlinedTextField(title.value, { title.value = it }, singleLine = true,
                        label = AnniversaryNameLabel.content, placeholder = AnniversaryTitlePlaceholder.content)
                    // Typing in the date field clears the error, so the message shows only until
                    // the next edit.
                    OutlinedTextField(date.value, { date.value = it; dateError.value = false }, singleLine = true,
                        label = AnniversaryDateLabel.content, isError = dateError.value)
                    if (dateError.value) Text("日期格式不对，请按 yyyy-MM-dd 填写", color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        FilterChip(type.value == "meeting", { type.value = "meeting" }, label = MeetingChipLabel.content)
                        FilterChip(type.value == "custom", { type.value = "custom" }, label = CustomChipLabel.content)
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val day = runCatching { dayFormat().parse(date.value.trim()) }.getOrNull()
                    if (day == null) {
                        // parse throws on a blank or malformed date, and runCatching turns that
                        // into null. For example, 2024-13-01 fails under strict parsing and lands
                        // here.
                        dateError.value = true
                    } else {
                        // day.time is midnight of that date in the default time zone. The button
                        // is enabled only for a non-blank title, so the trimmed title is never
                        // empty.
                        scope.launch { dao.insertAnniversary(Anniversary(sessionId = sessionId, title = title.value.trim(), date = day.time, type = type.value)) }
                        // The dialog closes without waiting for the insert; the new card appears
                        // when the flow emits.
                        showAdd.value = false
                        title.value = ""
                        date.value = ""
                    }
                }, enabled = title.value.isNotBlank(), content = AddLabel.content)
            },
            dismissButton = { TextButton(onClick = { showAdd.value = false }, content = CancelLabel.content) }
        )
    }
}
