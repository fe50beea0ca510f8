// Stand-in for the Baijiayun live SDK's LiveSDK (entry to a live-class service that can't be had here):
// entering a room answers through the launch listener, posted on the main looper: one launch step, then success with the
// room, which then reports the user's own arrival and its user count. The room's user is the one given; its recorder and
// player keep the state they are told and capture, send and play nothing. The room has one chat: what the app sends comes
// back on its receive stream with the user as sender, on the main looper, as the server echoes it. A run hands in another
// member's message (receiveMessage: the member arrives first if new) or a survey (receiveSurvey); each answer sent is
// counted and the room sends the survey's answer statistic back. Its other event streams emit nothing (see LiveRoom).
package com.baijiahulian.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.baijiahulian.avsdk.liveplayer.CameraGLTextureView;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.models.imodels.ISurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyOptionModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.viewmodels.ChatVM;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;
import com.baijiahulian.livecore.wrapper.listener.LPOnPlayReadyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class LiveSDK {

    /** The rooms entered and not yet quit. */
    private static final List<Room> rooms = new ArrayList<Room>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static LiveRoom enterRoom(Context context, long roomId, String userNumber, String userName,
                                     LPConstants.LPUserType userType, String userAvatar, String sign,
                                     final LPLaunchListener listener) {
        final Room room = new Room(roomId, new User(userNumber, userName, userAvatar, userType));
        synchronized (rooms) {
            rooms.add(room);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !room.quit) {
                    listener.onLaunchSteps(1, 1);
                    listener.onLaunchSuccess(room);
                    room.arrive(room.currentUser);
                }
            }
        });
        return room;
    }

    /**
     * A chat message from another member of the room (number, name) reaches the room on the main looper, as the server
     * delivers it; channel is null for plain chat. A member not yet in the room arrives first.
     */
    public static void receiveMessage(final long roomId, String number, String name, final String content,
                                      final String channel) {
        final User from = new User(number, name, null, LPConstants.LPUserType.Student);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (final Room room : entered(roomId)) {
                    if (room.userByNumber(from.number) == null) {
                        room.arrive(from);
                    }
                    // the message follows the arrival, after what the arrival set going on the main looper
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            room.messages.onNext(new Message(room.userByNumber(from.number), content, channel));
                        }
                    });
                }
            }
        });
    }

    /** The teacher's survey (its order, and per option A, B, ... whether it is a right answer) reaches the room. */
    public static void receiveSurvey(final long roomId, int order, boolean... rightAnswers) {
        final Survey survey = new Survey(order, rightAnswers);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Room room : entered(roomId)) {
                    room.surveys.put(survey.order, survey);
                    room.surveyIn.onNext(survey);
                }
            }
        });
    }

    private static List<Room> entered(long roomId) {
        List<Room> out = new ArrayList<Room>();
        synchronized (rooms) {
            for (Room room : rooms) {
                if (room.roomId == roomId) {
                    out.add(room);
                }
            }
        }
        return out;
    }

    private static class Room implements LiveRoom {
        final long roomId;
        final IUserModel currentUser;
        final Recorder recorder = new Recorder();
        final Player player = new Player();
        OnLiveRoomListener onLiveRoomListener;
        volatile boolean quit;
        final List<IUserModel> users = new ArrayList<IUserModel>();
        final PublishSubject<IMessageModel> messages = PublishSubject.create();
        final PublishSubject<IUserInModel> userIn = PublishSubject.create();
        final PublishSubject<Integer> userNumber = PublishSubject.create();
        final Map<Integer, Survey> surveys = new LinkedHashMap<Integer, Survey>();
        final PublishSubject<ISurveyReceiveModel> surveyIn = PublishSubject.create();
        final PublishSubject<ISurveyStatisticModel> statistics = PublishSubject.create();

        final ChatVM chatVM = new ChatVM() {
            @Override
            public Observable<IMessageModel> getObservableOfReceiveMessage() {
                return messages;
            }

            @Override
            public void sendMessage(String content) {
                sendMessage(content, null);
            }

            @Override
            public void sendMessage(final String content, final String channel) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!quit) {
                            messages.onNext(new Message(currentUser, content, channel));
                        }
                    }
                });
            }
        };

        final SurveyVM surveyVM = new SurveyVM() {
            @Override
            public Observable<ISurveyReceiveModel> getObservableOfSurveyReceive() {
                return surveyIn;
            }

            @Override
            public Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic() {
                return statistics;
            }

            /** Counts the answer for its survey and sends back the survey's statistic. */
            @Override
            public void sendAnswer(int order, String teacherId, String questionId, List<String> answers, int practiseId) {
                final Survey survey = surveys.get(order);
                if (survey == null || answers == null) {
                    return;
                }
                for (String key : answers) {
                    Integer count = survey.result.get(key);
                    if (count != null) {
                        survey.result.put(key, count + 1);
                    }
                }
                final Map<String, Integer> result = new LinkedHashMap<String, Integer>(survey.result);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        statistics.onNext(new ISurveyStatisticModel() {
                            @Override
                            public int getOrder() {
                                return survey.order;
                            }

                            @Override
                            public Map<String, Integer> getResult() {
                                return result;
                            }
                        });
                    }
                });
            }
        };

        Room(long roomId, IUserModel currentUser) {
            this.roomId = roomId;
            this.currentUser = currentUser;
        }

        /** A user enters: the room reports the arrival and its new count. */
        void arrive(final IUserModel user) {
            users.add(user);
            userIn.onNext(new IUserInModel() {
                @Override
                public IUserModel getUser() {
                    return user;
                }
            });
            userNumber.onNext(users.size());
        }

        IUserModel userByNumber(String number) {
            for (IUserModel user : users) {
                if (user.getNumber().equals(number)) {
                    return user;
                }
            }
            return null;
        }

        @Override
        public ChatVM getChatVM() {
            return chatVM;
        }

        @Override
        public SurveyVM getSurveyVM() {
            return surveyVM;
        }

        @Override
        public Observable<Integer> getObservableOfUserNumberChange() {
            return userNumber;
        }

        @Override
        public Observable<IUserInModel> getObservableOfUserIn() {
            return userIn;
        }

        @Override
        public LPRecorder getRecorder() {
            return recorder;
        }

        @Override
        public LPPlayer getPlayer() {
            return player;
        }

        @Override
        public IUserModel getCurrentUser() {
            return currentUser;
        }

        @Override
        public void setOnLiveRoomListener(OnLiveRoomListener listener) {
            onLiveRoomListener = listener;
        }

        @Override
        public void quitRoom() {
            quit = true;
            synchronized (rooms) {
                rooms.remove(this);
            }
            recorder.stopPublishing();
            player.playAVClose(player.playingUserId);
        }
    }

    /** The user given on entering; with no server to hand out an id, the user number serves as id. */
    private static class User implements IUserModel {
        final String number;
        final String name;
        final String avatar;
        final LPConstants.LPUserType type;

        User(String number, String name, String avatar, LPConstants.LPUserType type) {
            this.number = number;
            this.name = name;
            this.avatar = avatar;
            this.type = type;
        }

        @Override
        public String getUserId() {
            return number;
        }

        @Override
        public String getNumber() {
            return number;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public LPConstants.LPUserType getType() {
            return type;
        }
    }

    private static class Message implements IMessageModel {
        final IUserModel from;
        final String content;
        final String channel;

        Message(IUserModel from, String content, String channel) {
            this.from = from;
            this.content = content;
            this.channel = channel;
        }

        @Override
        public IUserModel getFrom() {
            return from;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getChannel() {
            return channel;
        }
    }

    /** A survey with options A, B, ...; result counts the answers per option. */
    private static class Survey implements ISurveyModel, ISurveyReceiveModel {
        final int order;
        final List<ISurveyOptionModel> options = new ArrayList<ISurveyOptionModel>();
        final Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        Survey(int order, boolean[] rightAnswers) {
            this.order = order;
            for (int i = 0; i < rightAnswers.length; i++) {
                final boolean right = rightAnswers[i];
                options.add(new ISurveyOptionModel() {
                    @Override
                    public boolean isAnswer() {
                        return right;
                    }
                });
                result.put(String.valueOf((char) ('A' + i)), 0);
            }
        }

        @Override
        public int getOrder() {
            return order;
        }

        @Override
        public List<ISurveyOptionModel> getOptionList() {
            return options;
        }

        @Override
        public ISurveyModel getSurvey() {
            return this;
        }
    }

    private static class Recorder implements LPRecorder {
        CameraGLTextureView preview;
        LPConstants.LPResolutionType definition;
        boolean frontCamera = true;
        boolean beautyFilter;
        boolean flashLight;
        boolean publishing;
        boolean videoAttached;
        boolean audioAttached;

        @Override
        public void setPreview(CameraGLTextureView view) {
            preview = view;
        }

        @Override
        public void setCaptureVideoDefinition(LPConstants.LPResolutionType type) {
            definition = type;
        }

        @Override
        public void switchCamera() {
            frontCamera = !frontCamera;
        }

        @Override
        public void openBeautyFilter() {
            beautyFilter = true;
        }

        @Override
        public void closeBeautyFilter() {
            beautyFilter = false;
        }

        @Override
        public void openFlashLight() {
            flashLight = true;
        }

        @Override
        public void closeFlashLight() {
            flashLight = false;
        }

        @Override
        public void publish() {
            publishing = true;
        }

        @Override
        public void stopPublishing() {
            publishing = false;
            videoAttached = false;
            audioAttached = false;
        }

        @Override
        public boolean isPublishing() {
            return publishing;
        }

        @Override
        public void attachVideo() {
            videoAttached = true;
        }

        @Override
        public void detachVideo() {
            videoAttached = false;
        }

        @Override
        public boolean isVideoAttached() {
            return videoAttached;
        }

        @Override
        public void attachAudio() {
            audioAttached = true;
        }

        @Override
        public void detachAudio() {
            audioAttached = false;
        }

        @Override
        public boolean isAudioAttached() {
            return audioAttached;
        }

        @Override
        public void invalidVideo() {
            // re-sends the camera picture after a rotation: there is no picture here
        }
    }

    private static class Player implements LPPlayer {
        TextureView videoView;
        LPOnPlayReadyListener onPlayReadyListener;
        String playingUserId;
        boolean videoOn;

        @Override
        public void setVideoView(TextureView view) {
            videoView = view;
        }

        @Override
        public void setOnPlayReadyListener(LPOnPlayReadyListener listener) {
            onPlayReadyListener = listener;
        }

        @Override
        public void playVideo(String userId) {
            playingUserId = userId;
            videoOn = true;
        }

        @Override
        public void playAudio(String userId) {
            playingUserId = userId;
            videoOn = false;
        }

        @Override
        public void playAVClose(String userId) {
            if (userId != null && userId.equals(playingUserId)) {
                playingUserId = null;
                videoOn = false;
            }
        }
    }
}
