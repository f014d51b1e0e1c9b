/*
 * Maps the Room players table, where each row holds a name, an optional jersey number and birth
 * year, active and deleted flags, and text timestamps.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index supports lookups by last name, then first name, and is_active gets its own
 * index for queries that filter on it.
 */
@Entity(
    tableName = "players",
    indices = [
        Index(value = ["lastName", "firstName"]),
        Index(value = ["is_active"])
    ]
)
/**
 * With id left at 0, Room generates the key on insert, and callers must pass createdAt and
 * updatedAt explicitly, even as null.
 */
data class Player(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val firstName: String,
    val lastName: String,

    @ColumnInfo(name = "jersey_number") val jerseyNumber: Int?,
    @ColumnInfo(name = "birth_year") val birthYear: Int?,

    @ColumnInfo(name = "is_active") val isActive: Boolean = true,
    @ColumnInfo(name = "is_deleted") val isDeleted: Boolean = false,

    @ColumnInfo(name = "created_at") val createdAt: String?,
    @ColumnInfo(name = "updated_at") val updatedAt: String?
)
