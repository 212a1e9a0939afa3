/*
 * Loads and releases the game's shared graphics, fonts and sounds through static fields that other
 * classes read directly. load first calls dispose, then builds the animations, fonts and sounds.
 * Every texture goes through loadTexture, which caches it by path in textureMap, so an image
 * shared by several animations is created once. dispose releases all cached textures and fonts and
 * nulls the animation fields, because their frames point into textures that are then gone.
 */
package jp.telnevan.kichimomo.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.telnevan.kichimomo.common.SoundManager;

public class AssetLoader {

    /**
     * Owns every Texture created by loadTexture, keyed by internal asset path; dispose is where
     * they are released.
     */
    private static final Map<String, Texture> textureMap = new HashMap<>();

    public static Animation sTaro, sTaro2;
    public static Animation sInu, sInu2;
    public static Animation sSaru, sSaru2;
    public static Animation sKiji;
    public static Animation sSame, sSame2;
    public static Animation sBeihei;
    public static Animation sHeli;
    public static Animation sKaizoku, sKaizoku2;
    public static Animation sTitan;
    public static Animation sDragon;
    public static Animation sZeus, sZeus2;
    public static Animation sMoyamoya;

    /**
     * Filled in order by loadFlowItem, so list index i holds the animation built from the file
     * names numbered i (0–22).
     */
    public static List<Animation> sFlowItems = new ArrayList<Animation>(23);

    public static BitmapFont sFont;

    public static BitmapFont sFontTapLabel;

    public static BitmapFont sFontBonusLabel;


    /**
     * dispose runs first, so a second load releases the previous textures and fonts instead of
     * leaving them allocated. Sounds load last.
     */
    public static final void load() {
        dispose();
        loadAttendant();
        loadMoyamoya();
        loadFlowItem();
        loadFont();
        loadFontTapLabel();
        loadFontBonusLabel();
        SoundManager.load();
    }

    /**
     * Cached textures are disposed before the map is cleared, so every texture made since the last
     * dispose is released. The animation fields are nulled because their regions refer to those
     * disposed textures.
     */
    public static final void dispose() {
        if (textureMap != null) {
            for (Map.Entry<String, Texture> entry : textureMap.entrySet()) {
                entry.getValue().dispose();
            }
            textureMap.clear();
        }
        sZeus2 = null;
        sZeus = null;
        sDragon = null;
        sTitan = null;
        sKaizoku2 = null;
        sKaizoku = null;
        sHeli = null;
        sBeihei = null;
        sSame2 = null;
        sSame = null;
        sKiji = null;
        sSaru2 = null;
        sSaru = null;
        sInu2 = null;
        sInu = null;
        sTaro2 = null;
        sTaro = null;
        sMoyamoya = null;
        // Only cleared, not nulled: loadFlowItem refills this same list on the next load.
        if (sFlowItems != null) {
            sFlowItems.clear();
        }

        if (sFont != null) {
            sFont.dispose();
            sFont = null;
        }
        if (sFontTapLabel != null) {
            sFontTapLabel.dispose();
            sFontTapLabel = null;
        }
        if (sFontBonusLabel != null) {
            sFontBonusLabel.dispose();
            sFontBonusLabel = null;
        }
        SoundManager.dispose();

    }

    /**
     * A cache hit returns the same instance, and Linear filtering is set once, when the texture is
     * first made. A caller that disposes the result itself leaves a dead texture in the map for
     * later callers.
     */
    public static final Texture loadTexture(String path) {
        Texture texture = null;
        if (textureMap.containsKey(path)) {
            texture = textureMap.get(path);
        } else {
            texture = new Texture(Gdx.files.internal(path));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            textureMap.put(path, texture);
        }
        return texture;
    }

    /**
     * Most animations show each frame for 0.2 s. In LOOP_PINGPONG mode the frames run forward and
     * then back, so a two-frame pair alternates A0, A1, A0, A1. Titan uses 0.4 s per frame. Dragon
     * uses plain LOOP, so its seven frames restart at A0 after A6.
     */
    private static final void loadAttendant() {
        sTaro = new Animation(0.2f,
                getTextureRegions("attendant/taroA0@2x.png", "attendant/taroA1@2x.png"),
                Animation.PlayMode.LOOP_PINGPONG);
        sTaro2 = new Animation(0.2f,
                getTextureRegions("attendant/taroC0@2x.png", "attendant/taroC1@2x.png"),
                Animation.PlayMode.LOOP_PINGPONG);

        sInu = new Animation(0.2f, getTextureRegions("attendant/inuA0@2x.png",
                "attendant/inuA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);
        sInu2 = new Animation(0.2f, getTextureRegions("attendant/inuC0@2x.png",
                "attendant/inuC1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sSaru = new Animation(0.2f, getTextureRegions("attendant/saruA0@2x.png",
                "attendant/saruA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);
        sSaru2 = new Animation(0.2f, getTextureRegions("attendant/saruC0@2x.png",
                "attendant/saruC1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sKiji = new Animation(0.2f, getTextureRegions("attendant/kijiA0@2x.png",
                "attendant/kijiA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sSame = new Animation(0.2f, getTextureRegions("attendant/sameA0@2x.png",
                "attendant/sameA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);
        sSame2 = new Animation(0.2f, getTextureRegions("attendant/sameC0@2x.png",
                "attendant/sameC1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sBeihei = new Animation(0.2f, getTextureRegions("attendant/beiheiA0@2x.png",
                "attendant/beiheiA1@2x.png", "attendant/beiheiA2@2x.png", "attendant/beiheiA3@2x.png"),
                Animation.PlayMode.LOOP_PINGPONG);

        sHeli = new Animation(0.2f, getTextureRegions("attendant/heliA0@2x.png",
                "attendant/heliA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sKaizoku = new Animation(0.2f, getTextureRegions("attendant/kaizokuA0@2x.png",
                "attendant/kaizokuA1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);
        sKaizoku2 = new Animation(0.2f, getTextureRegions("attendant/kaizokuC0@2x.png",
                "attendant/kaizokuC1@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sTitan = new Animation(0.4f,
                getTextureRegions("attendant/titanA0@2x.png", "attendant/titanA1@2x.png",
                        "attendant/titanA2@2x.png"), Animation.PlayMode.LOOP_PINGPONG);

        sDragon = new Animation(0.2f,
                getTextureRegions("attendant/doragonA0@2x.png", "attendant/doragonA1@2x.png",
                        "attendant/doragonA2@2x.png", "attendant/doragonA3@2x.png",
                        "attendant/doragonA4@2x.png", "attendant/doragonA5@2x.png",
                        "attendant/doragonA6@2x.png"
                ), Animation.PlayMode.LOOP);

        // Single frame with the default NORMAL play mode; libGDX returns the only frame at any
        // state time, so the zero duration never steps frames.
        sZeus = new Animation(0.0f,
                getTextureRegion("attendant/zeusA0@2x.png")
        );

        // Unlike sZeus, this builds a two-frame 0.4 s ping-pong from zeusA1 and zeusA2.
        sZeus2 = new Animation(0.4f,
                getTextureRegions("attendant/zeusA1@2x.png", "attendant/zeusA2@2x.png"),
                Animation.PlayMode.LOOP_PINGPONG);
    }

    private static final void loadMoyamoya() {
        String[] moyamoyas = new String[41];
        for (int i = 0; i < moyamoyas.length; i++) {
            moyamoyas[i] = "moyamoya_imgs/moyamoya_?@2x.png".replace("?", Integer.toString(i));
        }
        sMoyamoya = new Animation(0.2f, getTextureRegions(moyamoyas), Animation.PlayMode.LOOP_PINGPONG);
    }

    private static final void loadFlowItem() {
        sFlowItems.clear();
        for (int i = 0; i < 23; i++) {
            String id = Integer.toString(i);
            Animation a = new Animation(0.5f,
                    getTextureRegions("flowItem_imgs/flowItem?@2x.png".replace("?", id)
                            , "flowItem_imgs/flowItem?_2@2x.png".replace("?", id)),
                    Animation.PlayMode.LOOP
            );
            sFlowItems.add(a);
        }
    }

    /**
     * The region spans the whole cached texture.
     */
    private static final TextureRegion getTextureRegion(String path) {
        return new TextureRegion(loadTexture(path));
    }

    /**
     * The order of the paths sets the frame order of the resulting animation.
     */
    private static final Array<TextureRegion> getTextureRegions(String... paths) {
        int length = paths.length;
        Array<TextureRegion> array = new Array<TextureRegion>(length);
        for (int i = 0; i < length; i++) {
            array.add(getTextureRegion(paths[i]));
        }
        return array;
    }

    /**
     * Builds the 26 px general font. FreeType renders glyphs only for the listed characters, so
     * text containing other characters cannot show them. The generator is disposed once the font
     * is generated, since the font keeps its own glyph pages.
     */
    private static void loadFont() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 26;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        // Extend this set whenever new text uses characters missing from it.
        parameter.characters = "武ロ大ワラリル巨ぬのム宇メ桃ー宙騎賊ヴンノハ源いニトドテ機デきッダチ鬼マポボさ軍ベヘプ円フ近神じバ家主ォオカ兵卓キ戦衛隊クァアィ米艦イ超ウェ郷ス士殻ジ王ゼタ動ケ型グコサゴシる〇七海自0123456789.,/人力秒:";

        FreeTypeFontGenerator ftfg = new FreeTypeFontGenerator(
                Gdx.files.internal("font/TanukiMagic.ttf")
        );
        sFont = ftfg.generateFont(parameter);
        ftfg.dispose();
    }

    /**
     * Tap-count labels use a different font file at 50 px and hold only digits and "+.,".
     */
    private static void loadFontTapLabel() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 50;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.characters = "0123456789+.,";

        FreeTypeFontGenerator ftfg = new FreeTypeFontGenerator(
                Gdx.files.internal("font/RiiPopkkR.otf")
        );
        sFontTapLabel = ftfg.generateFont(parameter);
        ftfg.dispose();
    }

    /**
     * Same character set as the tap label, but drawn from the general font file at 45 px.
     */
    private static void loadFontBonusLabel() {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 45;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.characters = "0123456789+.,";

        FreeTypeFontGenerator ftfg = new FreeTypeFontGenerator(
                Gdx.files.internal("font/TanukiMagic.ttf")
        );
        sFontBonusLabel = ftfg.generateFont(parameter);
        ftfg.dispose();
    }


}
