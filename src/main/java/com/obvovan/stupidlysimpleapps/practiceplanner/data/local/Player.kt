package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index covers lookups by last name, then first name, and active status is indexed
 * on its own.
 */
@Entity(
    tableName = "players",
    indices = [
        Index(value = ["lastName", "firstName"]),
        Index(value = ["isActive"])
    ]
)
data class Player(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val firstName: String,
    val lastName: String,

    val jerseyNumber: Int?,
    val birthYear: Int?,

    val isActive: Boolean = true,

    val createdAt: String?,
    val updatedAt: String?
)
