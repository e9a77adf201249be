/*
 * Binds one article's vote state to a heart button and a score label, and is rebound as cards are
 * recycled. setModel loads this user's vote and the article's counts from SocialComposer and
 * renders them. A click runs doVote, which shows the new state at once, sends the vote, and on
 * success reloads both models and broadcasts a VotedEvent. Blocks showing the same article catch
 * that event in onEvent and refresh with the same animation. setModel must run before any click or
 * event, since the render and the click rule read the models it loads.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.events.VotedEvent;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.DocActModel;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

/**
 * Small vote button and score on a feed card. Votes go through SocialComposer like SocialBlock;
 * registers on the EventBus in init, so clearAll must be called to unregister it.
 */
public class SocialBlockSmall extends LinearLayout implements Clearable {

    ImageButton socialBlockSmallUpButt;
    TextView socialBlockSmallScoreText;
    Context context;
    /**
     * This user's own vote on the bound article, reloaded by updateModel.
     */
    ClientDocActModel clientDocActModel;
    /**
     * The article's shared vote counts, reloaded by updateModel; renderIt shows its delta count as
     * the score.
     */
    DocActModel docAct;
    private String articleId;

    /**
     * Set while this block posts its own VotedEvent, so the echo is not handled twice.
     */
    boolean handledByHand = false;

    /**
     * Field initializers run after the LinearLayout constructor, so getResources is ready here;
     * the outline heart means not voted and the filled one means voted.
     */
    Drawable drawableUpBlurred = getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp);
    Drawable drawableUp = getResources().getDrawable(R.drawable.ic_favorite_white_24dp);

    public SocialBlockSmall(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SocialBlockSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.block_social_small, this, true);
        // Registered here for VotedEvent; every constructed block stays registered until clearAll.
        EventBus.getDefault().register(this);

        socialBlockSmallUpButt = (ImageButton) findViewById(R.id.socialBlockSmallUpButt);
        socialBlockSmallScoreText = (TextView) findViewById(R.id.socialBlockSmallScoreText);
        // The heart drawables are white; they take the score's theme colour so they show on the card.
        socialBlockSmallUpButt.setColorFilter(socialBlockSmallScoreText.getCurrentTextColor());

        socialBlockSmallUpButt.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Same rule as SocialBlock: one up vote per user unless moderating.
                if (ClientDocActModel.VOTE_UP.equals(clientDocActModel.getVote()) && !UserComposer.getInstance().getUserModel().isModerator() && !SettingsProvider.getInstance().isModeratorMode()) {
                    Toast toast = Toast.makeText(
                            context,
                            getContext().getResources().getString(R.string.social_cant_vote_twice),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The vote value comes from SettingsProvider.getModeratorVotes() and is also
                    // sent as the analytics event value.
                    doVote(SettingsProvider.getInstance().getModeratorVotes());
                }
            }
        });
    }

    /**
     * EventBus delivers VotedEvent here by the onEvent method name; every registered block
     * receives every vote and filters by article id.
     */
    public void onEvent(VotedEvent votedEvent) {
        // A vote on the same article made by another block (e.g. the article screen).
        if (votedEvent.getArticleId().equals(articleId) && !handledByHand) {
            updateModel();
            startAnim(socialBlockSmallScoreText);
        }
    }

    /**
     * Plays voted_anim, re-renders the state at its end, then plays voted_anim_back.
     */
    public void startAnim(final View view) {
        Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.voted_anim);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drawing at the turn of the animation makes the new icon or score appear
                // mid-animation; it draws whatever models are stored at that moment.
                renderIt();
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.voted_anim_back));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationDown);
    }

    /**
     * Shows the voted icon at once, then refreshes the score from the server answer; on error the
     * stored state is rendered again.
     */
    public void doVote(final int vote) {
        // Captured so both callbacks act on the article that was voted on, not on whatever the
        // recycled block shows later.
        final String votedArticleId = articleId;
        socialBlockSmallUpButt.setImageDrawable(drawableUp);
        startAnim(socialBlockSmallUpButt);
        SocialComposer.getInstance().setVote(votedArticleId, vote, new SocialComposer.VoteResults() {
            @Override
            public void onOk() {
                // The title is looked up for the voted article, even if this block has since been
                // rebound.
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Vote clicked", ArticlesComposer.getInstance().getArticle(votedArticleId, "socialSmall").getTitle(), (long) vote);
                // The block may have been rebound to another article while the call ran.
                if (votedArticleId.equals(articleId)) {
                    updateModel();
                    startAnim(socialBlockSmallScoreText);
                }
                // Runs whether or not the block was rebound.
                doThanks();

                VotedEvent votedEvent = new VotedEvent();
                votedEvent.setArticleId(votedArticleId);
                votedEvent.setVote(vote);
                // EventBus delivers to subscribers on the posting thread before post returns, so
                // the flag is true only while this block's own onEvent runs and is reset straight
                // after.
                handledByHand = true;
                EventBus.getDefault().post(votedEvent);
                handledByHand = false;
            }

            @Override
            public void onError() {
                // After a failure, the stored models are drawn again, which replaces the
                // optimistic filled heart; a rebound block is left alone.
                if (votedArticleId.equals(articleId)) {
                    renderIt();
                }
            }
        });
    }

    /**
     * Pulls both models for the bound article from SocialComposer without drawing; callers render
     * afterwards, either directly or through startAnim.
     */
    public void updateModel() {
        clientDocActModel = SocialComposer.getInstance().getClientDocAct(articleId);
        docAct = SocialComposer.getInstance().getDocAct(articleId);
    }

    /**
     * Shown only once, as in SocialBlock.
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

    public void setModel(String articleId, String feedId) {
        this.articleId = articleId;
        // A rebound card drops the flag and stops any animation started for the previous article.
        handledByHand = false;
        socialBlockSmallUpButt.clearAnimation();
        socialBlockSmallScoreText.clearAnimation();
        updateModel();
        renderIt();
    }

    /**
     * The score is hidden while the article has no votes at all.
     */
    public void renderIt() {
        // The heart is filled only when this user's vote equals VOTE_UP; any other value shows the
        // outline.
        if (ClientDocActModel.VOTE_UP.equals(clientDocActModel.getVote())) {
            socialBlockSmallUpButt.setImageDrawable(drawableUp);
        } else {
            socialBlockSmallUpButt.setImageDrawable(drawableUpBlurred);
        }

        // Example: a delta of 0 with an up count of 0 hides the label; a delta of 0 with an up
        // count of 3 still shows "0"; a delta of 5 shows "5".
        if (docAct.getVoteDeltaCount() == 0 && docAct.getVoteUpCount() == 0) {
            socialBlockSmallScoreText.setVisibility(GONE);
        } else {
            socialBlockSmallScoreText.setVisibility(VISIBLE);
        }
        socialBlockSmallScoreText.setText("" + docAct.getVoteDeltaCount());
    }

    @Override
    public void clearAll() {
        // The view stays usable after this: its own votes still work, but votes made by other
        // blocks are no longer seen.
        EventBus.getDefault().unregister(this);
    }
}
