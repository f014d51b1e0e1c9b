/*
 * Room entity for a coach account in the coaches table. The username itself is the primary key
 * rather than a generated id, so no two rows can share a username, and isActive is true unless set
 * otherwise.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "coaches")
data class Coach(
    @PrimaryKey
    val username: String,        // natural primary key
    @ColumnInfo(name = "display_name") val displayName: String,     // full name
    val role: String,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true,
    @ColumnInfo(name = "password_hash") val passwordHash: String,
    @ColumnInfo(name = "created_at") val createdAt: String?,      // optional: when the coach was added
    @ColumnInfo(name = "last_name") val lastName: String? = null
)
