/*
 * A voting block for one article: a heart button, a score label and an embedded moderator block.
 * setModel must run before any click or event, because those paths read the vote models it loads
 * from SocialComposer. A click starts the button pulse and the server vote at the same time. The
 * score animation runs only when both wasVotedOnServer and buttonUpAnimationFinished are true, so
 * whichever of the two finishes second triggers it. A successful vote posts a VotedEvent on
 * EventBus. Blocks showing the same article react to it in onEvent, while the block that voted
 * ignores its own event through handledByHand. The block registers with EventBus in init, and
 * clearAll unregisters it.
 */
package com.drarotro.views.blocks;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.events.VotedEvent;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.DocActModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

public class SocialBlock extends RelativeLayout implements Clearable {

    FloatingActionButton socialBlockUpButt;
    TextView socialBlockScoreText;
    RelativeLayout socialBlockVotesHolder;
    private ModerBlock socialModerBlock;
    Context context;
    ClientDocActModel clientDocActModel;
    DocActModel docAct;
    private String articleId;
    private String feedId;

    /**
     * Set on a click and reset in setModel. It stops onEvent from replaying the animation on the
     * block that sent the vote.
     */
    boolean handledByHand = false;
    boolean animEnds = false;
    boolean queryEnds = false;

    /**
     * The border heart is shown when the user has not voted up, and the filled heart when they
     * have.
     */
    Drawable drawableUpBlurred =getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp);
    Drawable drawableUp =getResources().getDrawable(R.drawable.ic_favorite_white_24dp);

    /**
     * These two flags join the button animation and the server reply. Both are cleared in setModel
     * and checked together in doPostModelUpdateAnim.
     */
    private boolean buttonUpAnimationFinished;
    private boolean wasVotedOnServer;

    /**
     * Stops a fade in either direction from starting while another fade is still running.
     */
    boolean fadeAnimInProgress=false;

    public SocialBlock(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SocialBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(inflater);
        li.inflate(R.layout.social_block_horizontal_small, this, true);
        // Registering here means every constructed block receives VotedEvent until clearAll
        // unregisters it.
        EventBus.getDefault().register(this);

        socialBlockUpButt = (FloatingActionButton) findViewById(R.id.socialBlockUpButt);
        socialBlockScoreText = (TextView) findViewById(R.id.socialBlockScoreText);
        socialBlockVotesHolder = (RelativeLayout) findViewById(R.id.socialBlockVotesHolder);

        socialModerBlock = (ModerBlock) findViewById(R.id.socialModerBlock);


        socialBlockUpButt.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // A second up-vote is refused with a toast. Moderators, and users with moderator
                // mode switched on, may vote again.
                if (clientDocActModel.getVote() != null && clientDocActModel.getVote().equals(ClientDocActModel.VOTE_UP) && !UserComposer.getInstance().getUserModel().isModerator() && !SettingsProvider.getInstance().isModeratorMode()) {
                    Toast toast = Toast.makeText(
                            context,
                            getContext().getResources().getString(R.string.social_cant_vote_twice),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    handledByHand = true;
                    // The value sent as the vote is the moderator vote setting from
                    // SettingsProvider, not a fixed one.
                    int curModerVote = SettingsProvider.getInstance().getModeratorVotes();
                    // A zero state, with both delta and up counts at 0, means renderIt collapsed
                    // the score label to width 0. The score must then widen into view instead of
                    // pulsing.
                    boolean imZero=false;
                    if (docAct.getVoteDeltaCount()==0 && docAct.getVoteUpCount()==0){
                        Logger.log("hdhoal AM ZERO");
                        imZero = true;
                    }

                    doVote(curModerVote, imZero);
                }
            }
        });

    }

    /**
     * greenrobot EventBus delivers events to methods named onEvent. Only events for this block's
     * article are handled, and only when this block did not cast the vote itself.
     */
    public void onEvent(VotedEvent votedEvent) {
        Logger.log("nko");
        if (votedEvent.getArticleId().equals(articleId) && !handledByHand) {
            Logger.log("nko MMYYY!");
            boolean imZero=false;
            if (docAct.getVoteDeltaCount()==0 && docAct.getVoteUpCount()==0){
                Logger.log("hdhoal AM ZERO");
                imZero = true;
            }
            // Loads the new counts and sets wasVotedOnServer. The score animation still waits for
            // the button animation that starts on the next line.
            updateModel(imZero);
            handleButtonsStates(votedEvent.getVote(), false, imZero);
        }
    }

    /**
     * A two-phase pulse on the given view. voted_anim plays first, and when it ends the heart icon
     * is swapped. voted_anim_back then plays, and when it ends the button side is marked finished.
     */
    public void startAnim(final View view, final boolean selected, final boolean enableShareAnimation, final boolean imZero) {
        Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.voted_anim);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animEnds = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selected) {
                    setUpVoted();
                } else {
                    setUpNeitral();
                }
                Animation animationUp = AnimationUtils.loadAnimation(context, R.anim.voted_anim_back);
                animationUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.log("jokk onAnimationEnd enableShareAnimation="+enableShareAnimation);
                        if (enableShareAnimation) {
                        }
                        // The flag is set before the check, so if the server reply has already
                        // arrived, the score animation starts here. Otherwise updateModel starts
                        // it later.
                        buttonUpAnimationFinished=true;
                        doPostModelUpdateAnim(imZero);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                view.startAnimation(animationUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationDown);

    }

    public void handleButtonsStates(int vote, boolean enableShareAnimation, boolean imZero) {
        startAnim(socialBlockVotesHolder, true, false, imZero);
    }

    /**
     * The animation starts before the request, so the button reacts at once. On success the models
     * are refreshed, the one-time thanks toast may show, an analytics event is sent, and other
     * blocks are notified.
     */
    public void doVote(final int vote, final boolean imZero) {
        handleButtonsStates(vote, true, imZero);
        SocialComposer.getInstance().setVote(articleId, vote, new SocialComposer.VoteResults() {
            @Override
            public void onOk() {

                updateModel(imZero);

                doThanks();

                VotedEvent votedEvent = new VotedEvent();
                votedEvent.setArticleId(articleId);
                votedEvent.setVote(vote);

                // Reports the article title as the label and the vote weight as the value.
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Vote clicked", ArticlesComposer.getInstance().getArticle(articleId, "socail").getTitle(), (long) vote);

                EventBus.getDefault().post(votedEvent);
            }

            @Override
            public void onError() {
                // On failure wasVotedOnServer stays false, so the score animation never runs for
                // this vote.
                queryEnds = true;
            }
        });
    }

    /**
     * Loads both models again for the current articleId, so later renders show the counts the
     * server reports.
     */
    public void updateModel(boolean imZero) {
        clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleId);
        docAct = SocialComposer.getInstance().getDocAct(articleId);
        wasVotedOnServer=true;
        doPostModelUpdateAnim(imZero);
    }

    /**
     * In the zero case the new number is set first, then the label widens from 0. Otherwise the
     * label pulses and swaps its number halfway through.
     */
    void doPostModelUpdateAnim(boolean imZero) {
        if (wasVotedOnServer && buttonUpAnimationFinished){
            if (imZero){
                socialBlockScoreText.setText("" + docAct.getVoteDeltaCount());
                scoreCgangeAnimZero();
            }else {
                scoreCgangeAnim();
            }
        }
    }

    /**
     * Shown at most once, because the flag persists in SettingsProvider after the first display.
     */
    public void doThanks() {
        if (!SettingsProvider.getInstance().isThanksForVoting()) {
            SettingsProvider.getInstance().setThanksForVoting(true);
            Toast toast = Toast.makeText(
                    context,
                    getContext().getResources().getString(R.string.social_thanks_you_sort_popular),
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * The block may be reused for another article, so the per-article flags are reset before the
     * new models are loaded. Without the reset, an old click or a finished animation would leak
     * into the next article.
     */
    public void setModel(String articleId, String feedId) {
        this.articleId = articleId;
        this.feedId = feedId;
        wasVotedOnServer = false;
        buttonUpAnimationFinished = false;
        handledByHand = false;
        clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleId);
        docAct = SocialComposer.getInstance().getDocAct(articleId);
        socialModerBlock.setModel(articleId, feedId);

        // Cancels any animation still attached to the button before the icon is redrawn.
        if (socialBlockUpButt.getAnimation() != null){
            socialBlockUpButt.getAnimation().cancel();
        }
        renderIt();
    }
    @SuppressLint("NewApi")
    public void setUpNeitral() {
        if (Build.VERSION.SDK_INT < 16) {
            socialBlockUpButt.setImageDrawable(drawableUpBlurred);
        } else {
            socialBlockUpButt.setImageDrawable(drawableUpBlurred);
        }
        socialBlockUpButt.setAlpha(1f);
        socialBlockUpButt.invalidate();
    }

    @SuppressLint("NewApi")
    public void setUpVoted() {
        if (Build.VERSION.SDK_INT < 16) {
            socialBlockUpButt.setImageDrawable(drawableUp);
        } else {
            socialBlockUpButt.setImageDrawable(drawableUp);
        }
        socialBlockUpButt.setAlpha(1f);
        socialBlockUpButt.invalidate();
    }

    /**
     * Does nothing while clientDocActModel is null. Otherwise it expects docAct to be loaded as
     * well. A down vote and no vote both show the neutral icon.
     */
    public void renderIt() {
        if (clientDocActModel != null) {

            if (clientDocActModel.getVote() != null && clientDocActModel.getVote().equals(ClientDocActModel.VOTE_UP)) {
                setUpVoted();
            } else if (clientDocActModel.getVote() != null && clientDocActModel.getVote().equals(ClientDocActModel.VOTE_DOWN)) {
                setUpNeitral();
            } else {
                setUpNeitral();
            }

            // Both counts at zero hide the label by giving it width 0. Otherwise the width is
            // 40dp, converted to pixels by Helper.pxFromDp.
            if (docAct.getVoteDeltaCount()==0 && docAct.getVoteUpCount()==0){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) socialBlockScoreText.getLayoutParams();
                params.width = 0;
                socialBlockScoreText.setLayoutParams(params);
            }else {
                int toWdt = Helper.pxFromDp(40, context);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) socialBlockScoreText.getLayoutParams();
                params.width = toWdt;
                socialBlockScoreText.setLayoutParams(params);
            }
            socialBlockScoreText.setText("" + docAct.getVoteDeltaCount());
        }
    }

    /**
     * Animates the label width over 350 ms from its current value to 40dp in pixels. In the zero
     * case that means from 0. The layout params are set again on every frame so the parent lays
     * out again as the width grows.
     */
    public void scoreCgangeAnimZero() {
        Logger.log("hdhoal");
        int wdt = socialBlockScoreText.getLayoutParams().width;
        int toWdt = Helper.pxFromDp(40, context);

        if (socialBlockScoreText != null) {
            ValueAnimator animatorScoreHolder = ValueAnimator.ofInt(wdt, toWdt);
            animatorScoreHolder.setDuration(350);
            animatorScoreHolder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) socialBlockScoreText.getLayoutParams();
                    params.width = (int) animation.getAnimatedValue();
                    Logger.log("hdhoal animation.getAnimatedValue()="+animation.getAnimatedValue());

                    socialBlockScoreText.setLayoutParams(params);
                }
            });
            animatorScoreHolder.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {

                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animatorScoreHolder.start();
        }
    }

    /**
     * Shrinks the label with voted_anim, writes the new delta when the shrink ends, and grows it
     * back with voted_anim_back. The scale is then reset to 1 so the label ends at normal size.
     */
    public void scoreCgangeAnim() {
        Logger.log("hdhoal");
        Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.voted_anim);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.log("hdhoal onAnimationStart");
                animEnds = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Logger.log("hdhoal onAnimationEnd docAct.getVoteDeltaCount()="+docAct.getVoteDeltaCount());

                socialBlockScoreText.setText("" + docAct.getVoteDeltaCount());

                Animation animationUp = AnimationUtils.loadAnimation(context, R.anim.voted_anim_back);
                animationUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Logger.log("hdhoal onAnimationStart 2");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.log("hdhoal onAnimationEnd 2");
                        socialBlockScoreText.setScaleX(1f);
                        socialBlockScoreText.setScaleY(1f);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                socialBlockScoreText.startAnimation(animationUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        socialBlockScoreText.startAnimation(animationDown);

    }

    /**
     * Must be called when the block is discarded. EventBus holds registered subscribers, so
     * without this the block keeps receiving VotedEvent.
     */
    @Override
    public void clearAll() {
        Logger.log("rtafa");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs only from fully transparent and when no fade is in progress. Alpha is set to 1 first,
     * so the appear animation is visible rather than playing on an invisible view.
     */
    public void showSmooth(){
        if (getAlpha() == 0f && !fadeAnimInProgress){
            setVisibility(VISIBLE);
            setAlpha(1f);
            fadeAnimInProgress=true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.article_social_appear);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fadeAnimInProgress = false;
                    setAlpha(1f);
                    Logger.log("hityad onAnimationEnd article_social_appear");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Logger.log("hityad startAnimation article_social_appear");

            startAnimation(animation);
        }
    }

    /**
     * Runs only from fully opaque. Setting alpha to 0 when the animation ends keeps the block
     * hidden afterwards, and it leaves showSmooth's alpha check true.
     */
    public void hideSmooth(){
        if (getAlpha() == 1f && !fadeAnimInProgress) {
            fadeAnimInProgress = true;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.article_social_disappear);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fadeAnimInProgress = false;
                    Logger.log("hityad onAnimationEnd article_social_disappear");
                    setAlpha(0f);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Logger.log("hityad startAnimation article_social_disappear");

            startAnimation(animation);
        }
    }


}
