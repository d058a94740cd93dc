/*
 * Holds typed references to every widget of the game screen so that the screen's code needs no
 * lookups of its own. A binding is made in one of two ways: inflate builds the activity_game
 * layout and hands the new tree to bind, or bind is called on a tree that was inflated elsewhere.
 * bind looks up 36 child widgets by ID in a fixed order and passes them all to the private
 * constructor. The first widget it cannot find ends the lookup with a NullPointerException that
 * names that ID. Every field is final and set once, so a binding points at the same views for its
 * whole life.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quatazo.xocash.R;

/**
 * Implements ViewBinding, so getRoot works wherever any binding is expected. The class is final
 * and its constructor is private, so instances come only from inflate or bind.
 */
public final class ActivityGameBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the view it receives to FrameLayout. A root of any
   * other type throws ClassCastException, but only after all the child lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is assigned once, in the constructor, from a lookup that bind has
   * already checked for null. Callers can therefore use the fields without null checks for as long
   * as they hold this binding.
   */
  @NonNull
  public final MaterialButton btnBackDashboard;

  @NonNull
  public final MaterialButton btnEmojiChat;

  @NonNull
  public final MaterialButton btnPaper;

  @NonNull
  public final MaterialButton btnPlayAgain;

  @NonNull
  public final MaterialButton btnPlayRound;

  @NonNull
  public final MaterialButton btnRock;

  @NonNull
  public final MaterialButton btnScissors;

  @NonNull
  public final MaterialButton btnZoomIn;

  @NonNull
  public final MaterialButton btnZoomOut;

  @NonNull
  public final MaterialCardView cardBoard;

  @NonNull
  public final GridLayout gameBoard;

  @NonNull
  public final LinearLayout layoutChoices;

  @NonNull
  public final MaterialCardView layoutResult;

  @NonNull
  public final ProgressBar progressTimer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBotChoice;

  @NonNull
  public final TextView tvBotName;

  @NonNull
  public final TextView tvBotScore;

  @NonNull
  public final TextView tvDifficultyBadge;

  @NonNull
  public final TextView tvEmojiChatBubble;

  @NonNull
  public final TextView tvFinalEmoji;

  @NonNull
  public final TextView tvFinalResult;

  @NonNull
  public final TextView tvFinalScore;

  @NonNull
  public final TextView tvGameStatus;

  @NonNull
  public final TextView tvNewPoints;

  @NonNull
  public final TextView tvNoBetInfo;

  @NonNull
  public final TextView tvNoMoneyFinal;

  @NonNull
  public final TextView tvPlayerChoice;

  @NonNull
  public final TextView tvPlayerName;

  @NonNull
  public final TextView tvPlayerScore;

  @NonNull
  public final TextView tvPointsEarned;

  @NonNull
  public final TextView tvRound;

  @NonNull
  public final TextView tvRoundResult;

  @NonNull
  public final TextView tvServerStatus;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTurnInfo;

  /**
   * Parameters are positional and many share a type. bind must pass its arguments in exactly this
   * order, and the compiler will not catch two TextViews or two MaterialButtons that are swapped.
   */
  private ActivityGameBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnBackDashboard, @NonNull MaterialButton btnEmojiChat,
      @NonNull MaterialButton btnPaper, @NonNull MaterialButton btnPlayAgain,
      @NonNull MaterialButton btnPlayRound, @NonNull MaterialButton btnRock,
      @NonNull MaterialButton btnScissors, @NonNull MaterialButton btnZoomIn,
      @NonNull MaterialButton btnZoomOut, @NonNull MaterialCardView cardBoard,
      @NonNull GridLayout gameBoard, @NonNull LinearLayout layoutChoices,
      @NonNull MaterialCardView layoutResult, @NonNull ProgressBar progressTimer,
      @NonNull Toolbar toolbar, @NonNull TextView tvBotChoice, @NonNull TextView tvBotName,
      @NonNull TextView tvBotScore, @NonNull TextView tvDifficultyBadge,
      @NonNull TextView tvEmojiChatBubble, @NonNull TextView tvFinalEmoji,
      @NonNull TextView tvFinalResult, @NonNull TextView tvFinalScore,
      @NonNull TextView tvGameStatus, @NonNull TextView tvNewPoints,
      @NonNull TextView tvNoBetInfo, @NonNull TextView tvNoMoneyFinal,
      @NonNull TextView tvPlayerChoice, @NonNull TextView tvPlayerName,
      @NonNull TextView tvPlayerScore, @NonNull TextView tvPointsEarned, @NonNull TextView tvRound,
      @NonNull TextView tvRoundResult, @NonNull TextView tvServerStatus, @NonNull TextView tvTimer,
      @NonNull TextView tvTurnInfo) {
    this.rootView = rootView;
    this.btnBackDashboard = btnBackDashboard;
    this.btnEmojiChat = btnEmojiChat;
    this.btnPaper = btnPaper;
    this.btnPlayAgain = btnPlayAgain;
    this.btnPlayRound = btnPlayRound;
    this.btnRock = btnRock;
    this.btnScissors = btnScissors;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.cardBoard = cardBoard;
    this.gameBoard = gameBoard;
    this.layoutChoices = layoutChoices;
    this.layoutResult = layoutResult;
    this.progressTimer = progressTimer;
    this.toolbar = toolbar;
    this.tvBotChoice = tvBotChoice;
    this.tvBotName = tvBotName;
    this.tvBotScore = tvBotScore;
    this.tvDifficultyBadge = tvDifficultyBadge;
    this.tvEmojiChatBubble = tvEmojiChatBubble;
    this.tvFinalEmoji = tvFinalEmoji;
    this.tvFinalResult = tvFinalResult;
    this.tvFinalScore = tvFinalScore;
    this.tvGameStatus = tvGameStatus;
    this.tvNewPoints = tvNewPoints;
    this.tvNoBetInfo = tvNoBetInfo;
    this.tvNoMoneyFinal = tvNoMoneyFinal;
    this.tvPlayerChoice = tvPlayerChoice;
    this.tvPlayerName = tvPlayerName;
    this.tvPlayerScore = tvPlayerScore;
    this.tvPointsEarned = tvPointsEarned;
    this.tvRound = tvRound;
    this.tvRoundResult = tvRoundResult;
    this.tvServerStatus = tvServerStatus;
    this.tvTimer = tvTimer;
    this.tvTurnInfo = tvTurnInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the exact view handed to bind, which is the top of the layout tree; this is the view
    // a caller attaches to a window or parent.
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root comes back unattached, and any layout_ attributes on
    // its XML root are not turned into LayoutParams, because no parent exists to create them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the new root rather than
    // the parent, and bind needs that root. The parent is still passed so that the root gets
    // LayoutParams matching the parent's type.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    // When attachToParent is true, parent must not be null; otherwise addView throws a
    // NullPointerException despite the Nullable mark on the parameter.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any lookup failure in bind escapes from here, so either inflate overload can throw the same
    // missing-view exception.
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out of the block on a missing view, leaving its ID in 'id'.
    int id;
    // The labeled block's only normal exit is the return at its end; every break jumps past that
    // return to the code that throws.
    missingId: {
      // id is set before each lookup so that, after a break, it still names the view that failed.
      // For example, if btnBackDashboard and btnEmojiChat are found but btnPaper is not, the break
      // leaves id equal to R.id.btnPaper.
      id = R.id.btnBackDashboard;
      // findChildViewById returns null when rootView is not a ViewGroup, and otherwise searches
      // its children's subtrees, so the root itself is never matched. The result is cast to the
      // declared type, and a view of the wrong class fails with ClassCastException rather than
      // taking the missing-view path.
      MaterialButton btnBackDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnBackDashboard == null) {
        break missingId;
      }

      id = R.id.btnEmojiChat;
      MaterialButton btnEmojiChat = ViewBindings.findChildViewById(rootView, id);
      if (btnEmojiChat == null) {
        break missingId;
      }

      id = R.id.btnPaper;
      MaterialButton btnPaper = ViewBindings.findChildViewById(rootView, id);
      if (btnPaper == null) {
        break missingId;
      }

      id = R.id.btnPlayAgain;
      MaterialButton btnPlayAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayAgain == null) {
        break missingId;
      }

      id = R.id.btnPlayRound;
      MaterialButton btnPlayRound = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayRound == null) {
        break missingId;
      }

      id = R.id.btnRock;
      MaterialButton btnRock = ViewBindings.findChildViewById(rootView, id);
      if (btnRock == null) {
        break missingId;
      }

      id = R.id.btnScissors;
      MaterialButton btnScissors = ViewBindings.findChildViewById(rootView, id);
      if (btnScissors == null) {
        break missingId;
      }

      id = R.id.btnZoomIn;
      MaterialButton btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btnZoomOut;
      MaterialButton btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      // cardBoard and layoutResult share the MaterialCardView type, so a layout that swapped their
      // IDs would still bind without error.
      id = R.id.cardBoard;
      MaterialCardView cardBoard = ViewBindings.findChildViewById(rootView, id);
      if (cardBoard == null) {
        break missingId;
      }

      id = R.id.gameBoard;
      // A plain android.widget.GridLayout is expected here; a view of the androidx GridLayout
      // class, which does not extend it, would fail this cast.
      GridLayout gameBoard = ViewBindings.findChildViewById(rootView, id);
      if (gameBoard == null) {
        break missingId;
      }

      id = R.id.layoutChoices;
      LinearLayout layoutChoices = ViewBindings.findChildViewById(rootView, id);
      if (layoutChoices == null) {
        break missingId;
      }

      id = R.id.layoutResult;
      MaterialCardView layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      id = R.id.progressTimer;
      ProgressBar progressTimer = ViewBindings.findChildViewById(rootView, id);
      if (progressTimer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The expected type is the androidx.appcompat Toolbar, so a layout that declares the
      // platform android.widget.Toolbar under this ID fails the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBotChoice;
      TextView tvBotChoice = ViewBindings.findChildViewById(rootView, id);
      if (tvBotChoice == null) {
        break missingId;
      }

      id = R.id.tvBotName;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }

      id = R.id.tvBotScore;
      TextView tvBotScore = ViewBindings.findChildViewById(rootView, id);
      if (tvBotScore == null) {
        break missingId;
      }

      id = R.id.tvDifficultyBadge;
      TextView tvDifficultyBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDifficultyBadge == null) {
        break missingId;
      }

      id = R.id.tvEmojiChatBubble;
      TextView tvEmojiChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvEmojiChatBubble == null) {
        break missingId;
      }

      id = R.id.tvFinalEmoji;
      TextView tvFinalEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalEmoji == null) {
        break missingId;
      }

      id = R.id.tvFinalResult;
      TextView tvFinalResult = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalResult == null) {
        break missingId;
      }

      id = R.id.tvFinalScore;
      TextView tvFinalScore = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalScore == null) {
        break missingId;
      }

      id = R.id.tvGameStatus;
      TextView tvGameStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGameStatus == null) {
        break missingId;
      }

      id = R.id.tvNewPoints;
      TextView tvNewPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvNewPoints == null) {
        break missingId;
      }

      id = R.id.tvNoBetInfo;
      TextView tvNoBetInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBetInfo == null) {
        break missingId;
      }

      id = R.id.tvNoMoneyFinal;
      TextView tvNoMoneyFinal = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoneyFinal == null) {
        break missingId;
      }

      id = R.id.tvPlayerChoice;
      TextView tvPlayerChoice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerChoice == null) {
        break missingId;
      }

      id = R.id.tvPlayerName;
      TextView tvPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerName == null) {
        break missingId;
      }

      id = R.id.tvPlayerScore;
      TextView tvPlayerScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerScore == null) {
        break missingId;
      }

      id = R.id.tvPointsEarned;
      TextView tvPointsEarned = ViewBindings.findChildViewById(rootView, id);
      if (tvPointsEarned == null) {
        break missingId;
      }

      id = R.id.tvRound;
      TextView tvRound = ViewBindings.findChildViewById(rootView, id);
      if (tvRound == null) {
        break missingId;
      }

      id = R.id.tvRoundResult;
      TextView tvRoundResult = ViewBindings.findChildViewById(rootView, id);
      if (tvRoundResult == null) {
        break missingId;
      }

      id = R.id.tvServerStatus;
      TextView tvServerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServerStatus == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The last lookup; once it succeeds, all 36 locals are non-null, and the code falls through
      // to the constructor call.
      id = R.id.tvTurnInfo;
      TextView tvTurnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnInfo == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after every lookup has passed, so a missing view
      // is always reported before a wrong root type.
      return new ActivityGameBinding((FrameLayout) rootView, btnBackDashboard, btnEmojiChat,
          btnPaper, btnPlayAgain, btnPlayRound, btnRock, btnScissors, btnZoomIn, btnZoomOut,
          cardBoard, gameBoard, layoutChoices, layoutResult, progressTimer, toolbar, tvBotChoice,
          tvBotName, tvBotScore, tvDifficultyBadge, tvEmojiChatBubble, tvFinalEmoji, tvFinalResult,
          tvFinalScore, tvGameStatus, tvNewPoints, tvNoBetInfo, tvNoMoneyFinal, tvPlayerChoice,
          tvPlayerName, tvPlayerScore, tvPointsEarned, tvRound, tvRoundResult, tvServerStatus,
          tvTimer, tvTurnInfo);
    }
    // This line is reached only through a break, so id holds the first lookup that came back null.
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.quatazo.xocash:id/tvTimer". An id the resources don't know makes getResourceName
    // throw Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle it. It ends the whole
    // bind call, and no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
