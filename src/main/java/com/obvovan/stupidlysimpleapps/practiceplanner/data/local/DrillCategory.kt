/*
 * Defines the Room table of drill categories, each with a generated id, an optional sort order, an
 * active flag and text timestamps.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on name turns a second category with an equal name into a constraint conflict.
 */
@Entity(
    tableName = "drill_categories",
    indices = [Index(value = ["name"], unique = true)]
)
data class DrillCategory(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val name: String,

    @ColumnInfo(name = "sort_order") val sortOrder: Int? = 0,

    @ColumnInfo(name = "is_active") val isActive: Boolean = true,

    @ColumnInfo(name = "created_at") val createdAt: String?,
    @ColumnInfo(name = "updated_at") val updatedAt: String?
)
