/*
 * Keeps the state shared by all screens and swaps which GameView fills the activity's game area.
 * The background index and the number of unlocked songs are loaded from two private property files
 * when the object is built; finishing the newest song writes the new count back. ReadBeat parses a
 * song's text chart into the beat array before Dancing plays it. Level and song index are set by
 * Select or MainMenu, then read when controlView builds a Dancing view.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.content.Context;
import android.view.ViewGroup;

import com.belriren.dance.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Properties;

/**
 * Holds the game's state (background, unlocked songs, the challenge's song, level and scores, the
 * current chart) and switches the screen shown in the activity's game area.
 */
public class MainGame {

	// 各歌曲的节拍谱，与MusicPlayer.songs顺序相同
	static final int[] charts = {R.raw.txt_star, R.raw.txt_mary, R.raw.txt_jinglebells, R.raw.txt_edelweiss,
		R.raw.txt_redvalley, R.raw.txt_leaf, R.raw.txt_depart, R.raw.txt_immai, R.raw.txt_romeoandjulie,
		R.raw.txt_canon, R.raw.txt_hornpipe, R.raw.txt_williamtell};

	/**
	 * The owning activity, also used here as the Context for resources and private files.
	 */
	public FingerDancing m_FingerDancing = null;
	public MusicPlayer m_MusicPlayer = null;

	/**
	 * One char per 10 ms of music after Offset; its six low bits are the six tracks.
	 */
	public char[] beat = new char[32000];
	/**
	 * In milliseconds, read from the first data line of the chart.
	 */
	public int Offset;

	// 挑战模式每首歌的得分
	public int[] totalScore = new int[12];

	GameView curView = null;
	/**
	 * The number last passed to controlView; FingerDancing checks it for 8.
	 */
	int viewIndex;

	private int background;
	/**
	 * The count of playable songs: songs 0 to unlocked-1 are open, and it never passes
	 * charts.length.
	 */
	private int unlocked;
	private int level = 1;
	private int musicIndex = 0;

	/**
	 * A missing file gives empty Properties, so the defaults apply: background 0 and one unlocked
	 * song; a file whose value is not a number makes parseInt throw.
	 */
	public MainGame(FingerDancing fingerdancing) {
		m_FingerDancing = fingerdancing;
		m_MusicPlayer = new MusicPlayer(fingerdancing);
		Properties bg = load("saveBG");
		background = Integer.parseInt(bg.getProperty("background", "0"));
		Properties music = load("saveMusic");
		unlocked = Integer.parseInt(music.getProperty("unlocked", "1"));
	}

	public FingerDancing getFingerDancing() {
		return m_FingerDancing;
	}

	/**
	 * 1 menu, 2 options, 5 practice (the held song and level), 6 song select, 7 challenge (the held
	 * song and level), 8 online highscores.
	 */
	public void controlView(int view) {
		// The old view is held so it can be released only after the new one has replaced it in the
		// layout.
		GameView old = curView;
		switch (view) {
		case 1:
			curView = new MainMenu(m_FingerDancing, this);
			break;
		case 2:
			curView = new Option(m_FingerDancing, this);
			break;
		case 5:
			curView = new Dancing(m_FingerDancing, this, m_FingerDancing, level, musicIndex, Luna.DANCE_EXER);
			break;
		case 6:
			curView = new Select(m_FingerDancing, this);
			break;
		case 7:
			curView = new Dancing(m_FingerDancing, this, m_FingerDancing, level, musicIndex, Luna.DANCE_CHALLENGE);
			break;
		case 8:
			curView = new Highscore(m_FingerDancing, this);
			break;
		}
		viewIndex = view;
		// The game area from the activity's layout; clearing it first keeps exactly one screen
		// attached.
		ViewGroup game = (ViewGroup) m_FingerDancing.findViewById(R.id.game);
		game.removeAllViews();
		game.addView(curView);
		// reCycle runs after removeAllViews, so the old screen is off screen before its resources
		// go.
		if (old != null)
			old.reCycle();
	}

	// 挑战模式到第index首歌为止的总分
	public int totalScore(int index) {
		// The index is inclusive: totalScore(2) adds entries 0, 1 and 2.
		int total = 0;
		for (int i = 0; i <= index; i++)
			total += totalScore[i];
		return total;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int index) {
		// An index outside mImage is ignored and the background stays as it was.
		if (index >= 0 && index < Luna.mImage.length)
			background = index;
	}

	public void preBackground() {
		// Adding the length before subtracting 1 keeps the result non-negative: with 7 images, 0
		// goes to (0 + 7 - 1) % 7 = 6.
		background = (background + Luna.mImage.length - 1) % Luna.mImage.length;
	}

	public void nextBackground() {
		background = (background + 1) % Luna.mImage.length;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setMusicIndex(int index) {
		musicIndex = index;
	}

	public int getMusicIndex() {
		return musicIndex;
	}

	// 歌曲是否已解锁
	public boolean isUnlocked(int index) {
		// With unlocked = 3, songs 0, 1 and 2 pass and song 3 does not.
		return index < unlocked;
	}

	// 是否还没有通关过这首歌（解锁的最后一首）
	public boolean isFirstPlay(int index) {
		// True only for the newest unlocked song, index unlocked-1.
		return index == unlocked - 1;
	}

	// 是否还有锁着的歌
	public boolean needUnlock() {
		return unlocked < charts.length;
	}

	// 通关后解锁下一首，并存入私有文件saveMusic
	public void finishMusic(int index) {
		// Only clearing the newest unlocked song opens another, and never past the last chart;
		// replaying an older song changes nothing.
		if (isFirstPlay(index) && needUnlock()) {
			unlocked++;
			Properties properties = new Properties();
			properties.put("unlocked", String.valueOf(unlocked));
			try {
				FileOutputStream outputstream = m_FingerDancing.openFileOutput("saveMusic", Context.MODE_PRIVATE);
				// The file is rewritten with only the unlocked key; if writing fails the count has
				// still risen in memory for this run.
				properties.store(outputstream, "");
				outputstream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads raw/txt_<song> into beat and Offset. The chart is text: '#' starts a comment line; the
	 * first other line is Offset in ms; each line after it is a slot (10 ms steps after Offset)
	 * and its tracks (six low bits), e.g. "350 5" puts notes on tracks 0 and 2 at 3.5 s. The level
	 * folds the tracks later, in Dancing.
	 */
	public void ReadBeat(int index, int level) {
		// Cleared first because later lines OR bits into slots, which would otherwise mix with the
		// last chart read.
		Arrays.fill(beat, (char) 0);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
				m_FingerDancing.getResources().openRawResource(charts[index])));
			boolean offsetRead = false;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// Fields are split on any run of whitespace, so tabs or several spaces between
				// slot and tracks both work.
				String[] fields = line.split("\\s+");
				if (!offsetRead) {
					Offset = Integer.parseInt(fields[0]);
					offsetRead = true;
				} else
					beat[Integer.parseInt(fields[0])] |= (char) Integer.parseInt(fields[1]);
			}
			reader.close();
		} catch (IOException e) {
		}
	}

	/**
	 * A file that does not exist yet raises FileNotFoundException, an IOException, so the caller
	 * gets empty Properties and uses its defaults.
	 */
	private Properties load(String file) {
		Properties properties = new Properties();
		try {
			FileInputStream inputstream = m_FingerDancing.openFileInput(file);
			properties.load(inputstream);
			inputstream.close();
		} catch (IOException e) {
		}
		return properties;
	}
}
