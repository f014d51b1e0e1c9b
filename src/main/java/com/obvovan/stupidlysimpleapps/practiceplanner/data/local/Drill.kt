package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// ===================== DRILL =====================
@Entity
data class Drill(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val drillName: String,
    val category: String?,
    val categoryId: Int?,
    val description: String?,
    val defaultDuration: String?,
    val createdBy: String?,
    val createdAt: String?,
    val imagePath: String?,
    val isFavorite: Boolean = false
)
