/*
 * Draws one tag as a card in a lazy list item and edits the shared tag list in place. Each edit
 * copies tags.value, changes the copy, and assigns it back to the state so readers recompose. It
 * then saves the whole list with saveAppTags under sessionId. Adding a package changes nothing
 * here: it stores the tag's index in editingTagIndex and raises showAddPkgDialog for a dialog to
 * act on.
 */
package com.example.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card for one app tag in the tag editor list: header row with actions, then the tag's packages. */
class TagEditorItem(
    private val tags: MutableState<List<AppTag>>,
    private val sessionId: String,
    private val editingTagIndex: MutableState<Int?>,
    private val showAddPkgDialog: MutableState<Boolean>
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within tags.value at composition, and the click handlers below reuse this
        // same index and tag snapshot.
        val tag = tags.value[index]
        // Delete drops position index, so deleting tag 0 of [A, B] leaves [B]. Removing a package
        // copies the tag with that package taken out by remove, which drops only the first equal
        // entry, and writes the copy back at index. An empty package list shows a placeholder line
        // instead of rows.
        Card(modifier=Modifier.fillMaxWidth(), shape=RoundedCornerShape(12.dp), colors=CardDefaults.cardColors(containerColor=MaterialTheme.colorScheme.surfaceVariant.copy(alpha=0.5f)), content={ Column(modifier=Modifier.padding(12.dp), content={ Row(verticalAlignment=Alignment.CenterVertically, content={ Text(text=tag.icon, fontSize=20.sp); Spacer(Modifier.width(8.dp)); Text(text=tag.tag, modifier=Modifier.weight(1f), fontSize=15.sp, fontWeight=FontWeight.Bold); TextButton(onClick={ editingTagIndex.value=index; showAddPkgDialog.value=true }, content={ Text("添加App") }); TextButton(onClick={ val n=tags.value.toMutableList(); n.removeAt(index); tags.value=n; saveAppTags(sessionId,tags.value) }, content={ Text("删除") }) 
}); if (tag.packages.isEmpty()) Text(text="还没有添加App", modifier=Modifier.padding(start=28.dp,top=4.dp), color=MaterialTheme.colorScheme.onSurfaceVariant, fontSize=12.sp) else tag.packages.forEach { pkg -> Row(modifier=Modifier.padding(start=28.dp,top=4.dp), verticalAlignment=Alignment.CenterVertically, content={ Text(text=pkg, modifier=Modifier.weight(1f), color=MaterialTheme.colorScheme.onSurfaceVariant, fontSize=12.sp); TextButton(onClick={ val pl=tag.packages.toMutableList(); pl.remove(pkg); val n=tags.value.toMutableList(); n[index]=tag.copy(packages=pl); tags.value=n; saveAppTags(sessionId,tags.value) }, content={ Text("移除") }) 
}) 
} 
}) 
})
    }
}
