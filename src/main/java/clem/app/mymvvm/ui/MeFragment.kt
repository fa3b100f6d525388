package clem.app.mymvvm.ui

const val STORAGE = "gs://app-storage.example"
