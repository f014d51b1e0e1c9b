package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Username is the primary key, so two coaches cannot share a username.
 */
@Entity
data class Coach(
    @PrimaryKey
    val username: String,        // natural primary key
    val displayName: String,     // full name
    val role: String,
    val isActive: Boolean = true,
    val passwordHash: String,
    val createdAt: String?       // optional: when the coach was added
)
