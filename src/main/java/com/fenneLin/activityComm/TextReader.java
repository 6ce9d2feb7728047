package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.http.HttpListener;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PageView;
import com.fenneLin.views.PageViewCallback;

import vendor.common.lang.text.StringChecks;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TextReader extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, FileSynHelper.MLoginObserver, ChannelEditListener,
		HttpListener, ResponseListener, TaskCallback, PageViewCallback {
	static Handler uiHandler;
	TextView contentText;
	ProgressBar progressBar;
	private boolean cacheReady = false;

	int bookCategory = -1;
	int sourceMode = 0;
	PageView pageView;
	IntStack pageLayout;
	IntStack chunkSizes;
	int bookType;
	int chapterIndex2;
	int colorScheme = 0;
	Dialog activeDialog = null;
	private boolean endReached = false;
	private boolean loadCancelled = false;
	private boolean fromBookshelf;
	private static boolean isResumed;
	LoadReadingProgressTask loadTask;
	LayoutAnimationController layoutAnimation;

	/**
	 * Moves the reading position to a chapter or page and an offset, then lays out neighbouring
	 * chunks. The index may be an Integer pixel offset, a Double fraction of the chunk height, or
	 * a String to jump to (bookType 3). The local chapterIndex2 shadows the field of the same
	 * name; the field holds the resulting offset. Returns early, leaving the layout stacks in
	 * whatever state they were cleared to, when content cannot be read.
	 */
	private void loadPosition(int chapterIndex2, Object index, boolean... _b) {
		// Both flags are reset on every reposition, including render-only calls.
		loadCancelled = false;
		endReached = false;
		boolean render = _b.length > 0 ? _b[0] : false;
		boolean scroll2Top = false, scroll2Text = false;
		if (bookType == 2) {
			// ret is in/out: it carries the chapter and an integer offset (0 for a non-Integer
			// index), and seekToOffset may rewrite ret[0]. A false result leaves all state
			// untouched.
			Object[] ret = new Object[]{chapterIndex2, index instanceof Integer ? (Integer) index : 0}; 
			if(com.fenneLin.download.TextPaginator.getInstance().seekToOffset(ret) == false)
				return;
			chapterIndex2 = (Integer) ret[0];
			scroll2Top = chapterIndex2 == 0;
			pageLayout.clear();
			chunkSizes.clear();
			Object gotoBlock = com.fenneLin.download.TextPaginator.getInstance()
					.gotoBlock(chapterIndex2);
			if (gotoBlock == null) {
				return;
			}
			// Scheme 1 converts with mode 1, scheme 2 with mode 0, and scheme 0 leaves the content
			// as is. Every branch below follows the same rule.
			if (colorScheme == 1) {
				gotoBlock = convertContent(gotoBlock, 1);
			} else if (colorScheme == 2) {
				gotoBlock = convertContent(gotoBlock, 0);
			}
			// The returned long packs two ints: the low 32 bits are the laid-out height pushed to
			// pageLayout, the high 32 bits go to chunkSizes. For example, (3L << 32) | 1200 gives
			// height 1200 and chunk value 3. The two stacks are always pushed together, so they
			// stay index-aligned.
			long h = pageView.computeLocation(gotoBlock, bookType);
			int textH = (int) h;
			pageLayout.push(textH);
			chunkSizes.push((int) (h >> 32));
			// A Double index is a fraction of the chunk height: 0.5 of a 1200-high chunk gives
			// 1200 * 0.5 = 600.
			if (index instanceof Double) {
				this.chapterIndex2 = (int) (textH * (Double) index);
				// At the end of the book, a fractional position that lands within 50 of the bottom
				// is pulled back to 50 above it. For example, height 1000 and fraction 0.98 give
				// 980, which becomes 950. A height of 50 or less gives 0.
				if (com.fenneLin.download.TextPaginator.getInstance().isAtEnd()
						&& textH - this.chapterIndex2 < 50) {
					this.chapterIndex2 = textH > 50 ? (textH - 50) : 0;
				}
			} else
				this.chapterIndex2 = (Integer) index;
			applyOffset();
			alignToOffset();
			advanceChunk();
		} else if (bookType == 4) {
			scroll2Top = chapterIndex2 <= 0;
			chunkSizes.clear();
			pageLayout.clear();
			Object chapterContent
			= null;
			int chapterWithContent[] = new int[] { -1 };
			if (index instanceof Double) {
				if (sourceMode == 3) {
					chapterContent = com.fenneLin.download.ChapterDownloader2.getInstance().readChapterAt(
							chapterIndex2, chapterWithContent);
				} else {
					chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
							chapterIndex2, chapterWithContent);
				}
				if (chapterContent == null) {
					return;
				}
				if (colorScheme == 1) {
					chapterContent = convertContent(chapterContent, 1);
				} else if (colorScheme == 2) {
					chapterContent = convertContent(chapterContent, 0);
				}
				long h = pageView.computeLocation(chapterContent, bookType);
				int textH = (int) h;
				pageLayout.push(textH);
				chunkSizes.push((int) (h >> 32));
				this.chapterIndex2 = (int) (textH * (Double) index);
				applyOffset();
			} else {
				this.chapterIndex2 = (Integer) index;
				// Near the top of a chapter (offset under 800), the previous chapter is laid out
				// first so there is content above. The offset is then shifted by that chapter's
				// height: offset 300 with a 2000-high previous chapter becomes 2300. If the
				// previous chapter cannot be read, only the current chapter is loaded below.
				if (this.chapterIndex2 < 800 && chapterIndex2 > 0) {
					if (sourceMode == 3) {
						chapterContent = com.fenneLin.download.ChapterDownloader2.getInstance().readChapterAt(
								chapterIndex2 - 1, chapterWithContent);
					} else {
						chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
								chapterIndex2 - 1, chapterWithContent);
					}
					if (chapterContent != null) {
						if (colorScheme == 1) {
							chapterContent = convertContent(
									chapterContent, 1);
						} else if (colorScheme == 2) {
							chapterContent = convertContent(
									chapterContent, 0);
						}
						long h = pageView.computeLocation(
								chapterContent, bookType);
						int textH = (int) h;
						pageLayout.push(textH);
						chunkSizes.push((int) (h >> 32));
						this.chapterIndex2 += textH;
						applyOffset();
					}
				}
				if (chapterContent == null) {
					if (sourceMode == 3) {
						chapterContent = com.fenneLin.download.ChapterDownloader2.getInstance().readChapterAt(
								chapterIndex2, chapterWithContent);
					} else {
						chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
								chapterIndex2, chapterWithContent);
					}
					if (chapterContent == null) {
						return;
					}
					if (colorScheme == 1) {
						chapterContent = convertContent(
								chapterContent, 1);
					} else if (colorScheme == 2) {
						chapterContent = convertContent(
								chapterContent, 0);
					}
					long h = pageView.computeLocation(chapterContent,
							bookType);
					pageLayout.push((int) h);
					chunkSizes.push((int) (h >> 32));
					applyOffset();
				}
			}
			// Keep appending chunks until there is enough content below the offset, or nothing
			// more can be loaded.
			while (!this.hasLongNextContent()) {
				if (!this.advanceChunk()) {
					break;
				}
			}
		} else if (bookType == 3) {
			scroll2Top = chapterIndex2 <= 0;
			int i = com.fenneLin.download.BookPageCache.getInstance().toWindowOffset(
					chapterIndex2);
			// toWindowOffset gives i >= 0 when the page is already laid out. The position is then
			// rebuilt without reloading: the offset within chunk i plus the heights of chunks
			// 0..i-1. A render-only call or a String index always reloads.
			if (!render && i >= 0 && !(index instanceof String)) {
				if (index instanceof Double)
					this.chapterIndex2 = (int) (pageLayout.get(i) * (Double) index);
				else
					this.chapterIndex2 = (Integer) index;
				for (int k = 0; k < i; ++k)
					this.chapterIndex2 += pageLayout.get(k);
				if (!this.hasLongPrevContent()) {
					this.alignToOffset();
				}
				if (!this.hasLongNextContent()) {
					this.advanceChunk();
				}
			} else {
				chunkSizes.clear();
				pageLayout.clear();
				Object gotoPage = null;
				// A String index is text to jump to. The page before the target (or page 0) is
				// loaded first and the offset is advanced past it. Two more chunks are then
				// appended so the target page is laid out after it.
				if (index instanceof String) {
					scroll2Text = true;
					gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(chapterIndex2 > 0 ? chapterIndex2
							- 1 : chapterIndex2);
					if (gotoPage == null) {
						return;
					}
					if (colorScheme == 1) {
						gotoPage = convertContent(gotoPage, 1);
					} else if (colorScheme == 2) {
						gotoPage = convertContent(gotoPage, 0);
					}
					long h = pageView.computeLocation(gotoPage, bookType);
					int pageHeight = (int) h;
					pageLayout.push(pageHeight);
					chunkSizes.push((int) (h >> 32));
					this.chapterIndex2 += pageHeight;
					applyOffset();
					this.advanceChunk();
					this.advanceChunk();
				} else {
					if (index instanceof Double) {
						gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(chapterIndex2);
						// When seeking the last page, step back over null or empty pages until one
						// has content or page 0 is reached.
						if (chapterIndex2 == com.fenneLin.download.BookPageCache.getInstance()
								.getPageCount() - 1) {
							while (chapterIndex2 > 0
									&& (gotoPage == null
											|| ((List<?>) gotoPage).isEmpty())) {
								gotoPage = com.fenneLin.download.BookPageCache.getInstance()
										.seekPage(--chapterIndex2);
							}
						}
						if (gotoPage == null) {
							return;
						}
						if (colorScheme == 1) {
							gotoPage = convertContent(
									gotoPage, 1);
						} else if (colorScheme == 2) {
							gotoPage = convertContent(
									gotoPage, 0);
						}
						long h = pageView.computeLocation(gotoPage, bookType);
						int pageHeight = (int) h;
						pageLayout.push(pageHeight);
						chunkSizes.push((int) (h >> 32));
						this.chapterIndex2 = (int) ((Double) index * pageHeight);
						applyOffset();
					} else {
						this.chapterIndex2 = (Integer) index;
						if (this.chapterIndex2 < 800 && chapterIndex2 > 0) {
							gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(
									chapterIndex2 - 1);
							if (gotoPage == null) {
								return;
							}
							if (colorScheme == 1) {
								gotoPage = convertContent(
										gotoPage, 1);
							} else if (colorScheme == 2) {
								gotoPage = convertContent(
										gotoPage, 0);
							}
							long h = pageView.computeLocation(gotoPage,
									bookType);
							int pageHeight = (int) h;
							pageLayout.push(pageHeight);
							chunkSizes.push((int) (h >> 32));
							this.chapterIndex2 += pageHeight;
							applyOffset();
						} else {
							gotoPage = com.fenneLin.download.BookPageCache.getInstance()
									.seekPage(chapterIndex2);
							if (gotoPage == null)
								return;
							if (colorScheme == 1) {
								gotoPage = convertContent(
										gotoPage, 1);
							} else if (colorScheme == 2) {
								gotoPage = convertContent(
										gotoPage, 0);
							}
							long h = pageView.computeLocation(gotoPage,
									bookType);
							pageLayout.push((int) h);
							chunkSizes.push((int) (h >> 32));
							applyOffset();
						} 
					}
					while (!this.hasLongNextContent()) {
						if (!this.advanceChunk()) {
							break;
						}
					}
				}
			}
		} else {
			// the position packs the offset within a page and the 1-based page number
			int startText = chapterIndex2 % 16384, page = chapterIndex2
					/ 16384 + 1;
			scroll2Top = page <= 1;
			Object umdPage = com.fenneLin.download.UmdReader.getInstance().getPage(page,
					render);
			if (umdPage != null) {
				// A one-character result is read as a digit naming an already laid-out chunk, so
				// only the offset is recomputed. Integer.valueOf throws NumberFormatException if
				// it is not a digit.
				if (((String) umdPage).length() == 1) {
					int chapterId = Integer.valueOf((String) umdPage);
					this.chapterIndex2 = startText;
					for (int i = 0; i < chapterId; ++i)
						this.chapterIndex2 += pageLayout.get(i);
				} else {
					if (colorScheme == 1) {
						umdPage = convertContent(
								umdPage, 1);
					} else if (colorScheme == 2) {
						umdPage = convertContent(
								umdPage, 0);
					}
					pageLayout.clear();
					chunkSizes.clear();
					long h = pageView.computeLocation(umdPage, bookType);
					pageLayout.push((int) h);
					chunkSizes.push((int) (h >> 32));
					this.chapterIndex2 = startText;
					applyOffset();
					while (!this.hasLongNextContent()) {
						if (!this.advanceChunk()) {
							break;
						}
					}
				}
			}
		}
		if (render) {//只更新索引，不加载页面
			return;
		}
		if(pageView.isReady()){
			pageView.clearInfoRects();
			if (scroll2Text) {
				pageView.jumpToText((String) index);
			} else {
				// The dirty mark is set only at the very start of the book, meaning the first
				// chunk and an offset of at most 16; any other position clears it.
				if (scroll2Top&&this.chapterIndex2 <= 16)
					pageView.markDirty();
				else
					pageView.clearDirty();
				pageView.seekToOffset2(this.chapterIndex2);
			}
			// When the book opens from the bookshelf, the rendered first page is handed to the
			// bookshelf once and the page view is hidden. isResumed is cleared so this happens
			// only once per resume.
			if (fromBookshelf&&isResumed&&OpenBookActivity.isOpening&&pageView.getCurrentPageBitmap()!=null) {
				pageView.setVisibility(View.INVISIBLE);
				Bookshelf.getInstance().onOpenBookBitmap(pageView.getCurrentPageBitmap());
				isResumed = false;
			}
		}else {
			if (scroll2Top&&this.chapterIndex2 <= 16) {
				pageView.markDirty();
			}else {
				pageView.clearDirty();
			}
			pageView.setPendingPage(this.chapterIndex2);
		}
	}

	/**
	 * A String index routes bookType 3 through the text-jump path.
	 */
	private void loadPositionText(int chapterIndex2, String index) {
		this.loadPosition(chapterIndex2, index);
	}

	private void setLineSpacing(int iLineSpace,boolean increase, boolean render) {
		if(increase==true){
			// Increasing by 0 while the stored value is outside 2..80 resets it to 18; every
			// density branch gives the same value.
			if(iLineSpace==0&&(com.fenneLin.config.Config.ReaderSec.iLineSpace<2||com.fenneLin.config.Config.ReaderSec.iLineSpace>80)){
				switch(StorageDisplay.getDisplayMetrics2().densityDpi){
				case DisplayMetrics.DENSITY_LOW:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				default:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
				}
			}else{
				// The relative change is clamped to 2..80, so 78 + 5 becomes 80. An absolute value
				// (increase false) is not clamped.
				com.fenneLin.config.Config.ReaderSec.iLineSpace += iLineSpace;
				if(com.fenneLin.config.Config.ReaderSec.iLineSpace<2)
					com.fenneLin.config.Config.ReaderSec.iLineSpace=2;
				else if(com.fenneLin.config.Config.ReaderSec.iLineSpace>80)
					com.fenneLin.config.Config.ReaderSec.iLineSpace=80;
			}
		}
		else
			com.fenneLin.config.Config.ReaderSec.iLineSpace = iLineSpace;
		// The theme and page view are kept in step with the config value. A redraw happens only
		// when render is set.
		com.fenneLin.config.Config.ReaderSec.iCurrThemeStyle.iLineSpace=com.fenneLin.config.Config.ReaderSec.iLineSpace;
		pageView.setLineHeight(com.fenneLin.config.Config.ReaderSec.iLineSpace);
		if(render)
			pageView.redrawCurrent();
	}
	private void setTipState(int i,String... content) {
		String tip = "";
		if(content.length > 0)
			tip = content[0];
		// contentText's parent must be a LinearLayout whose first child is an ImageView. Unknown
		// states change nothing.
		LinearLayout tipLayout = (LinearLayout) contentText.getParent();
		ImageView imageView = (ImageView) tipLayout.getChildAt(0);
		switch(i){
		default:
			break;
		case -1:
			ViewGroup.LayoutParams params=tipLayout.getLayoutParams();
			// Case 3 stretches the layout and widens line spacing. Hiding restores wrap-content
			// and normal spacing, but only if the width was changed.
			if(params.width!=ViewGroup.LayoutParams.WRAP_CONTENT){
				params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				tipLayout.setLayoutParams(params);
				contentText.setLineSpacing(0.f, 1.f);
			}
			tipLayout.setVisibility(View.GONE);
			break;
		case 0:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.ic_sad);
			contentText.setText(tip);
			break;
		case 1:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.logo_h);
			contentText.setText(tip);
			break;
		case 2:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.i_ic_warning);
			contentText.setText(tip);
			break;
		case 3:
			tipLayout.setVisibility(View.VISIBLE);
			String tips="菜单编辑\n(长按菜单项进入编辑模式)\n\n单击菜单可上下交换\n长按拖动可调整位置\n点击阴影区结束编辑";
			SpannableString spannableString = new SpannableString(tips);
			RelativeSizeSpan sizeSpan=new RelativeSizeSpan(0.85f);
			// Only the first four characters, the heading line, keep full size; the rest is drawn
			// at 0.85.
			spannableString.setSpan(sizeSpan,4,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			contentText.setText(spannableString);
			contentText.setLineSpacing(0.f, 1.3f);
			imageView.setImageDrawable(null);
			ViewGroup.LayoutParams params2=tipLayout.getLayoutParams();
			params2.width=ViewGroup.LayoutParams.MATCH_PARENT;
			params2.height=ViewGroup.LayoutParams.MATCH_PARENT;
			tipLayout.setLayoutParams(params2);
			break;
		case 4:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(null);
			contentText.setText(tip);
			break;
		case 5:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(null);
			contentText.setText(tip);
			break;
		}
	}
	private void showNoteDialog(final long id, String cnt) {
		activeDialog = new Dialog(this, R.style.DialogStyle);
		activeDialog.setContentView(R.layout.dialog_with_edittext);
		activeDialog.setCanceledOnTouchOutside(true);
		
		((TextView) activeDialog.findViewById(R.id.dialogWithEditTitle)).setText("笔记备注");
		View splitView=activeDialog.findViewById(R.id.dialogWithEditSplit);
		(activeDialog.findViewById(R.id.dialogWithEditOk)).setVisibility(View.GONE);
		(activeDialog.findViewById(R.id.dialogWithEditCancel)).setVisibility(View.GONE);
		final EditText editText = (EditText) activeDialog.findViewById(
				R.id.dialogWithEditEditText);
		editText.setHint("请输入阅读备注");
		if (StringChecks.isNotBlank(cnt)) {
			editText.setText(cnt);
		}
		final Window window = activeDialog.getWindow();
		if(Config.ReaderSec.iNightmode){
			window.getDecorView().setBackgroundResource(R.drawable.i_dialog_bg_day);
			splitView.setBackgroundResource(R.drawable.i_divider_male);
			editText.setTextColor(getResources().getColor(R.color.whitesmoke));
			editText.setHintTextColor(getResources().getColor(R.color.whitesmoke2));
		}else{
			window.getDecorView().setBackgroundResource(R.drawable.i_dialog_bg);
			splitView.setBackgroundResource(R.drawable.i_divider);
			editText.setTextColor(getResources().getColor(R.color.black_alpha80));
			editText.setHintTextColor(getResources().getColor(R.color.black_alpha35_percent));
		}
		final ImageView voiceView=(ImageView) activeDialog.findViewById(R.id.dialogWithEditClear);
		TextView saveView = (TextView) activeDialog.findViewById(R.id.dialogWithEditCustomButton);
		saveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_save_normal,0,0,0);
		saveView.setCompoundDrawablePadding(CommonUtils.dpToPx(this,4.0F));
		saveView.setText("保存");
		WindowManager.LayoutParams lp2 = window.getAttributes();
		lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The dialog spans the full width at the top of the screen and opens with the keyboard
		// shown.
		lp2.gravity = Gravity.TOP;
		lp2.x=0;
		lp2.y=0;
		lp2.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		window.setAttributes(lp2);
		window.setWindowAnimations(R.style.WindowAnimation2);
		activeDialog.show();
		activeDialog.setOnDismissListener(new TextReaderDismissListener(this));
		activeDialog.setOnCancelListener(new TextReaderCancelListener(this));
		saveView.setOnClickListener(new SaveNoteClickListener(this, editText, id));
		voiceView.setOnClickListener(new VoiceInputClickListener3(this));
	}	
	private void addTaskButtons(final Dialog activeDialog2,
			final TextView taskEmpty, final LinearLayout taskLayout) {
		// A null task list hides both views. An empty list hides nothing and adds no buttons.
		if(OnlineParams.iTaskList!=null){
			int count = OnlineParams.iTaskList.size();
			if(count>0){
				View.OnClickListener taskListener=new TaskButtonClickListener(this, activeDialog2);
				LinearLayout.LayoutParams linearlayoutparams;
				final int fontsize=getResources().getDimensionPixelSize(R.dimen.text_size_supsub_script_msall),hmargin=CommonUtils.dpToPx(20.0F),vmargin=CommonUtils.dpToPx(8.0F);
				final int color=getResources().getColor(R.color.black_alpha70_percent);
				for (int i = 0; i < count; ++i) {
					Map<String,Object> task = OnlineParams.iTaskList.get(i);
					TextView view = new TextView(this);
					view.setGravity(Gravity.CENTER);
					// The tag holds the index into OnlineParams.iTaskList. A missing "type" throws
					// on unboxing; types other than 1 to 3 get no icon.
					view.setTag(i);
					view.setOnClickListener(taskListener);
					view.setBackgroundResource(R.drawable.i_btn2);
					view.setTextColor(color);
					view.setTextSize(fontsize);
					view.setPadding(hmargin, vmargin, hmargin, vmargin);
					view.setCompoundDrawablePadding(CommonUtils.dpToPx(3.0F));
					view.setText((String)task.get("name"));
					int res=(Integer) task.get("type");
					if(res==1){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_normal, 0, 0);
					}else if(res==2){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_album_normal, 0, 0);
					}else if(res==3){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_speed_normal, 0, 0);
					}					
					linearlayoutparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only buttons after the first get a left gap.
					linearlayoutparams.leftMargin = (i!=0)?CommonUtils.dpToPx(10.0F):0;
					taskLayout.addView(view, linearlayoutparams);
				}
			}
		}else {
			taskEmpty.setVisibility(View.GONE);
			taskLayout.setVisibility(View.GONE);
		}
	}
	public static void showVoiceEngineMissingDialog(Context context) {
		String apkpath=DownloadService.buildApkPath(StorageDisplay.storagePath+"/.fenneLinHD/apks/", "讯飞语音+");
		File file = new File(apkpath);
		boolean exists = file.exists();
		XunfeiApkDownloadListener listener=new XunfeiApkDownloadListener(exists,file,context);
		BaseDialog dialog=DialogFactory.createDialogWithMessage(context, 0,
				"语音引擎缺失", "请先下载安装最新版\"讯飞语音+\"引擎~", exists?new String[]{"安装","重新下载"}:new String[]{"取消","下载"},listener, null);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	static int openCounter;
	public static void openReader(Bundle args) {
		openCounter = 0;
		Activity activity = ActivityStack.getInstance().findActivity(
				TextReader.class);
		if (activity == null) {
			if (args != null) {
				ActivityStack.getInstance().startOnTopOfClass(
						TextReader.class, args);
			} else {
				ActivityStack.getInstance().restartOnTop(TextReader.class);
			}
		} else {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			// uiHandler must already be set, or this throws NullPointerException. The old instance
			// is finished and message 0 carrying args is delivered 20 ms later.
			Message msg = uiHandler.obtainMessage(0, args);
			uiHandler.sendMessageDelayed(msg, 20);
		}
	}

	static void showBatchDownloadReminder(TextReader reader) {
		BaseDialog dialog=DialogFactory.createDialogWithMessage(reader, 0,
				"批量下载/离线阅读提醒",
				"您已连续付费阅读多章，若钟爱本书，您可以在本书目录中使用批量下载章节功能，以备后续离线阅读本书精彩内容",
				new String[]{String.format("为我下载%d章",
				Integer.valueOf(OnlineParams.iBatchDownCharpterCountTmp)), "知道了"}, new BatchDownloadDialogListener(reader), null);
		dialog.setDismissOnClick(true);
		dialog.show();
	}

}
