package com.fennelin.ui.resources;

public class AppConfig {
}
