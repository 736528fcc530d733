/*
 * Maps a feature type string to a new IFunction instance. Each call builds a fresh object, and
 * unknown types yield null.
 */
package com.vivo.secnefunction.function;

import android.content.Context;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.capability.IFunction;

public class FunctionFactory {

	private static final String TAG = "FunctionFactory";

	/**
	 * 按类型获取对应功能
	 */
	public static IFunction getFunctionType(Context context, String type) {
		LogUtils.d(TAG, "FunctionFactory: type = " + type);
		// A null type makes the string switch throw NullPointerException, so callers must pass a
		// non-null value.
		switch (type) {
			// 快记
			case "quick_notes":
				return new QuickNotesFunction(context);
			case "instant_text":
				return new InstantTextFunction(context);
			// 屏幕朗读
			case "screen_reader":
				return new ReadScreenHelper(context);
			// 录音转文字
			case "sound_convert_record":
				// Both this type and "ai_caption" produce an AiCaptionHelper, so they share
				// support checks and launch behavior.
				return new AiCaptionHelper(context);
			// 音乐识别
			case "music_recognition":
				return new RecognizeSongHelper(context);
			// 屏幕隐私保护
			case "screen_shared_privacy_protection":
				return new SharedPrivacyProtection(context);
			case "ai_caption":
				return new AiCaptionHelper(context);
			case "global_translation":
				return new GlobalTranslationFunction(context);
			case "ai_note_talking":
				return new AINoteTalkFunction(context);
			default: {
				return null;
			}
		}
	}

}
