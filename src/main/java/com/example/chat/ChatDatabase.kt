/*
 * Stores the chat app's data with Room: sessions, messages, anniversaries and trash entries, each
 * an entity below, read and written through the single ChatDao. Messages belong to a session by
 * sessionId, and regenerated replies are linked through versionGroup and isActiveVersion.
 * getVersions reads a whole group, and updateMessageActiveVersion flips one member. Queries
 * returning Flow emit again whenever a table they read changes, while the suspend ones run once
 * and need a coroutine. ChatDatabase.open must run before instance is read, since instance is
 * lateinit.
 */
package com.example.chat

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/** One character the user chats with, with its model settings and appearance. */
@Entity(tableName = "sessions")
data class ChatSession(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val systemPrompt: String = "",
    val userName: String = "",
    val relation: String = "",
    val apiKey: String = "",
    val apiUrl: String = "",
    val modelId: String = "",
    val temperature: Float = 1.0f,
    val topP: Float = 1.0f,
    val maxTokens: Int = 1024,
    val contextDays: Int = 30,
    val thinkingEnabled: Boolean = false,
    val supportsVision: Boolean = false,
    val visionTested: Boolean = false,
    val customBgValue: String = "",
    val bubbleColorUser: String = "",
    val bubbleColorAi: String = "",
    val aiNudge: String = "",
    val userNudge: String = "",
    /** JSON array of the MCP tool names this session may call. */
    val mcpSelectedTools: String = "[]",
    val isBlocked: Boolean = false,
    val isDeleted: Boolean = false,
    val petIsMoving: Boolean = false,
    val petIsDragging: Boolean = false,
    val petIsAsleep: Boolean = false,
    val petAvatarSubVisible: Boolean = false,
    val petRevealedSubVisible: Boolean = false
)

/**
 * A stored message. Regenerated replies share the versionGroup of the first reply (whose own
 * versionGroup may be blank, its id then being the group); one version of a group is active.
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val sessionId: String,
    val text: String,
    val isUser: Boolean,
    val isSystemMessage: Boolean = false,
    val thinking: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val imageBase64: String = "",
    val sender: String = "",
    val priority: Int = 0,
    val saved: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val inContext: Boolean = true,
    val versionGroup: String = "",
    val isActiveVersion: Boolean = true
)

@Entity(tableName = "anniversaries")
data class Anniversary(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: String,
    val title: String,
    /** Epoch millis of the day. */
    val date: Long,
    /** "meeting" or "custom". */
    val type: String = "custom"
)

/** What deleting a session left: content is the session as JSON. */
@Entity(tableName = "trash")
data class TrashItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: String,
    val name: String,
    val type: String,
    val content: String,
    val deletedAt: Long = System.currentTimeMillis()
)

@Dao
interface ChatDao {
    // With REPLACE, a session whose id already exists overwrites that row; SQLite does this by
    // deleting and re-inserting, so the row gets a new rowid and moves to the end of getSessions.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: ChatSession)

    // Matches the row by primary key id; if no row has that id, nothing changes.
    @Update
    suspend fun updateSession(session: ChatSession)

    // Sessions with isDeleted set are left out, and rowid order follows insertion order.
    @Query("SELECT * FROM sessions WHERE isDeleted = 0 ORDER BY rowid")
    fun getSessions(): Flow<List<ChatSession>>

    // Emits null while no row has that id, and again after that row is deleted.
    @Query("SELECT * FROM sessions WHERE id = :id")
    fun observeSession(id: String): Flow<ChatSession?>

    @Query("SELECT * FROM sessions WHERE id = :id")
    suspend fun getSession(id: String): ChatSession?

    @Query("DELETE FROM sessions WHERE id = :id")
    suspend fun deleteSessionById(id: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: MessageEntity)

    // Returns only the active version of each group; createdAt breaks ties between equal
    // timestamps.
    @Query("SELECT * FROM messages WHERE sessionId = :sessionId AND isActiveVersion = 1 ORDER BY timestamp, createdAt")
    suspend fun getActiveMessages(sessionId: String): List<MessageEntity>

    // Returns both the first reply, matched by its id, and every reply that names it as
    // versionGroup. Example: first reply A with a blank versionGroup and regenerated reply B with
    // versionGroup A gives getVersions("A") = [A, B], oldest first, with rowid breaking equal
    // createdAt.
    @Query("SELECT * FROM messages WHERE versionGroup = :group OR id = :group ORDER BY createdAt, rowid")
    suspend fun getVersions(group: String): List<MessageEntity>

    // Changes the flag on one row only, so keeping one active version per group depends on the
    // caller pairing an off call with an on call.
    @Query("UPDATE messages SET isActiveVersion = :active WHERE id = :id")
    suspend fun updateMessageActiveVersion(id: String, active: Boolean)

    @Query("DELETE FROM messages WHERE id = :id")
    suspend fun deleteMessageById(id: String)

    // Removes every message of the session, whether active or not.
    @Query("DELETE FROM messages WHERE sessionId = :sessionId")
    suspend fun deleteMessagesOfSession(sessionId: String)

    // The default conflict strategy aborts, so inserting a row whose non-zero id already exists
    // throws.
    @Insert
    suspend fun insertAnniversary(anniversary: Anniversary)

    // Deletes the row whose primary key matches the entity; its other fields are not compared.
    @Delete
    suspend fun deleteAnniversary(anniversary: Anniversary)

    @Query("SELECT * FROM anniversaries WHERE sessionId = :sessionId ORDER BY date")
    fun getAnniversaries(sessionId: String): Flow<List<Anniversary>>

    @Insert
    suspend fun insertTrashItem(item: TrashItem)

    // Lists the newest deletion first.
    @Query("SELECT * FROM trash ORDER BY deletedAt DESC")
    fun getTrashItems(): Flow<List<TrashItem>>

    @Delete
    suspend fun deleteTrashItem(item: TrashItem)
}

/**
 * With exportSchema = false Room writes no schema file, and at version 1 the builder below
 * registers no migrations.
 */
@Database(
    entities = [ChatSession::class, MessageEntity::class, Anniversary::class, TrashItem::class],
    version = 1,
    exportSchema = false
)
abstract class ChatDatabase : RoomDatabase() {
    abstract fun chatDao(): ChatDao

    companion object {
        /**
         * Reading this before open has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ChatDatabase
        private var owner: Context? = null

        /** Opens the app's one database; a new application (process) gets a new one. */
        fun open(context: Context): ChatDatabase {
            // The key is the application context, so calls from any activity in one process share
            // a single instance; the identity check (!==) rebuilds only when a different
            // application object arrives.
            val app = context.applicationContext
            if (owner !== app) {
                // The database file is chat.db in the app's database directory.
                instance = Room.databaseBuilder(app, ChatDatabase::class.java, "chat.db").build()
                owner = app
            }
            return instance
        }
    }
}
