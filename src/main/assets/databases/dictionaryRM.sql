-- dictionaryRM.db: the Room database (DictionaryRoomDb, createFromAsset). The tables are exactly as
-- DictionaryRoomDb_Impl creates and validates them; user_version is the Impl's schema version (1),
-- and room_master_table is left out, so Room checks the schema on first open and records its hash.
-- Sample content: the same birds as dictionary.db and BTOLoc.db, which copy their rows from here.
-- Rebuild with tools/make-dbs.sh.

CREATE TABLE IF NOT EXISTS `dictionary` (`id` INTEGER NOT NULL, `suggest_text_1` TEXT NOT NULL, `suggest_text_2` TEXT NOT NULL, `addval1` TEXT NOT NULL, `addval2` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, `addval6` TEXT NOT NULL, `addval7` TEXT NOT NULL, `addval8` TEXT NOT NULL, `addval9` TEXT NOT NULL, `addval10` TEXT NOT NULL, `addval11` TEXT NOT NULL, `addval12` TEXT NOT NULL, `addval13` TEXT NOT NULL, `addval14` TEXT NOT NULL, `addprops1` TEXT NOT NULL, `addprops2` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `postcodes` (`pc` TEXT NOT NULL, `town` TEXT NOT NULL, `county` TEXT NOT NULL, `bob_region` TEXT NOT NULL, `mob_region` TEXT NOT NULL, `latitude` TEXT NOT NULL, `longitude` TEXT NOT NULL, PRIMARY KEY(`pc`));
CREATE TABLE IF NOT EXISTS `morepics` (`addval1` TEXT NOT NULL, `type` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, PRIMARY KEY(`addval1`));
CREATE TABLE IF NOT EXISTS `sounds` (`addval1` TEXT NOT NULL, `addval3` TEXT NOT NULL, `addval4` TEXT NOT NULL, `addval5` TEXT NOT NULL, PRIMARY KEY(`addval1`));
CREATE TABLE IF NOT EXISTS `locmain` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `tot_per` TEXT NOT NULL, `region` TEXT NOT NULL, `season` TEXT NOT NULL, `lo1` TEXT, `la1` TEXT, `lo2` TEXT, `la2` TEXT, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `cty` (`cty` TEXT NOT NULL, `name` TEXT NOT NULL, `stat` TEXT NOT NULL, PRIMARY KEY(`cty`, `name`));

-- dictionary: suggest_text_1 name, suggest_text_2 description, addval1 Wikipedia URL (key of the
-- pictures and sounds), addval2 length in cm, addval3-5 photo author / source / licence URL,
-- addval6 family (Global.spFAMILIES), addval7 second link, addval8 "C" common, addval9 sort key,
-- addval10 scientific name, addval11 status (other apps), addval12 sort key (other apps),
-- addval13 size class, addval14 habitat groups, addprops1 habitats, addprops2 colours (in
-- alphabetical order, as the Filters screen joins them).
-- The pictures are plain placeholder shapes made for this project, under the licence given.
INSERT INTO dictionary VALUES (1, 'Grey Heron',
 'A tall grey heron that stands still at the water''s edge, then stabs at fish with its dagger-like yellow bill. It flies slowly on broad, bowed wings with the neck drawn in, and nests in colonies at the tops of trees.',
 'https://en.wikipedia.org/wiki/Grey_heron', '84-102', 'placeholder image', 'https://en.wikipedia.org/wiki/Grey_heron', 'https://creativecommons.org/licenses/by-sa/4.0/',
 'Herons', 'https://www.birdlife.org/', 'C', '010', 'Ardea cinerea', 'N/A', '010', 'Huge', 'Wetland',
 'Rivers, Lakes, Marshes, Estuaries, Coasts', 'Black, Grey, White');
INSERT INTO dictionary VALUES (2, 'Mallard',
 'The familiar duck of park lakes and rivers. The drake has a glossy green head, a narrow white collar and a grey body; the duck is mottled brown. Both show a blue wing patch edged with white.',
 'https://en.wikipedia.org/wiki/Mallard', '50-65', 'placeholder image', 'https://en.wikipedia.org/wiki/Mallard', 'https://creativecommons.org/licenses/by/4.0/',
 'Ducks', 'https://www.birdlife.org/', 'C', '020', 'Anas platyrhynchos', 'N/A', '020', 'Large', 'Urban, Wetland',
 'Lakes, Rivers, Marshes, Parks, Canals', 'Brown, Green, Grey, White');
INSERT INTO dictionary VALUES (3, 'Buzzard',
 'A stocky bird of prey with broad wings and a short tail, often seen circling over farmland and woods while giving a mewing call. Its plumage ranges from dark brown to very pale, usually with a pale band across the breast.',
 'https://en.wikipedia.org/wiki/Common_buzzard', '40-58', 'placeholder image', 'https://en.wikipedia.org/wiki/Common_buzzard', 'https://creativecommons.org/licenses/by-sa/3.0/',
 'Birds of Prey', 'https://www.birdlife.org/', 'C', '030', 'Buteo buteo', 'N/A', '030', 'Large', 'Farmland, Woodland',
 'Farmland, Woodland, Moorland', 'Brown, White');
INSERT INTO dictionary VALUES (4, 'Kingfisher',
 'A small, short-tailed bird of rivers and lakes, brilliant blue and green above and orange below. It waits on a low perch over the water, then dives in head first to catch small fish.',
 'https://en.wikipedia.org/wiki/Common_kingfisher', '16-17', 'placeholder image', 'https://en.wikipedia.org/wiki/Common_kingfisher', 'https://creativecommons.org/licenses/by-sa/4.0/',
 'Nightjar, Parakeet, Hoopoe and Kingfisher', 'https://www.birdlife.org/', 'C', '040', 'Alcedo atthis', 'N/A', '040', 'Small', 'Wetland',
 'Rivers, Lakes, Canals, Estuaries', 'Blue, Green, Orange, White');
INSERT INTO dictionary VALUES (5, 'Swallow',
 'A slender summer visitor with long tail streamers, glossy dark blue upperparts and a dark red throat. It hunts insects low over fields and water and builds a mud cup inside barns and sheds.',
 'https://en.wikipedia.org/wiki/Barn_swallow', '17-19', 'placeholder image', 'https://en.wikipedia.org/wiki/Barn_swallow', 'http://www.gnu.org/copyleft/fdl.html',
 'Swift, Swallow and Martins', 'https://www.birdlife.org/', 'C', '050', 'Hirundo rustica', 'N/A', '050', 'Medium', 'Farmland, Wetland',
 'Farmland, Villages, Lakes, Rivers', 'Blue, Red, White');
INSERT INTO dictionary VALUES (6, 'Robin',
 'A small, round songbird with an orange-red face and breast and brown upperparts. It sings for most of the year, defends its territory boldly and often follows gardeners to pick up worms and insects.',
 'https://en.wikipedia.org/wiki/European_robin', '12-14', 'placeholder image', 'https://en.wikipedia.org/wiki/European_robin', 'https://creativecommons.org/licenses/by-sa/4.0/',
 'Smaller Thrushes or Chats', 'https://www.birdlife.org/', 'C', '060', 'Erithacus rubecula', 'N/A', '060', 'Small', 'Urban, Woodland',
 'Woodland, Gardens, Parks, Hedgerows', 'Brown, Grey, Orange, White');
INSERT INTO dictionary VALUES (7, 'Blackbird',
 'A common thrush of gardens and woods. The male is all black with a yellow bill and eye-ring; the female is dark brown with a faintly streaked breast. Its rich, fluting song carries at dawn and dusk.',
 'https://en.wikipedia.org/wiki/Common_blackbird', '24-29', 'placeholder image', 'https://en.wikipedia.org/wiki/Common_blackbird', 'https://creativecommons.org/licenses/by/4.0/',
 'Thrushes', 'https://www.birdlife.org/', 'C', '070', 'Turdus merula', 'N/A', '070', 'Medium', 'Farmland, Urban, Woodland',
 'Woodland, Gardens, Parks, Hedgerows, Farmland', 'Black, Brown, Yellow');
INSERT INTO dictionary VALUES (8, 'Fieldfare',
 'A large, sociable thrush with a grey head and rump, a chestnut back and a heavily spotted breast. In winter noisy flocks roam fields and hedges for berries and worms, giving a harsh chattering call.',
 'https://en.wikipedia.org/wiki/Fieldfare', '22-27', 'placeholder image', 'https://en.wikipedia.org/wiki/Fieldfare', 'https://creativecommons.org/licenses/by-sa/3.0/',
 'Thrushes', 'https://www.birdlife.org/', 'C', '080', 'Turdus pilaris', 'N/A', '080', 'Medium', 'Farmland',
 'Farmland, Hedgerows, Orchards', 'Brown, Grey, White');
INSERT INTO dictionary VALUES (9, 'Great Tit',
 'The largest tit, with a black head, white cheeks and a yellow breast divided by a black stripe that is broader in the male. A regular at garden feeders, with a loud, repeated two-note song.',
 'https://en.wikipedia.org/wiki/Great_tit', '12-14', 'placeholder image', 'https://en.wikipedia.org/wiki/Great_tit', 'https://creativecommons.org/licenses/by-sa/4.0/',
 'Tits', 'https://www.birdlife.org/', 'C', '090', 'Parus major', 'N/A', '090', 'Small', 'Urban, Woodland',
 'Woodland, Gardens, Parks, Hedgerows', 'Black, Green, White, Yellow');
INSERT INTO dictionary VALUES (10, 'Blue Tit',
 'A small, lively tit with a blue cap, wings and tail, a white face crossed by a dark line through the eye, and yellow underparts. It often hangs upside down to feed and readily takes to nest boxes.',
 'https://en.wikipedia.org/wiki/Eurasian_blue_tit', '11-12', 'placeholder image', 'https://en.wikipedia.org/wiki/Eurasian_blue_tit', 'https://creativecommons.org/licenses/by/4.0/',
 'Tits', 'https://www.birdlife.org/', 'C', '091', 'Cyanistes caeruleus', 'N/A', '091', 'Small', 'Urban, Woodland',
 'Woodland, Gardens, Parks', 'Blue, Green, White, Yellow');
INSERT INTO dictionary VALUES (11, 'Chaffinch',
 'One of the commonest finches. The male has a blue-grey cap, a pinkish face and breast and bold white wing bars; the female is olive-brown with the same white wing markings. It often feeds on the ground.',
 'https://en.wikipedia.org/wiki/Common_chaffinch', '14-16', 'placeholder image', 'https://en.wikipedia.org/wiki/Common_chaffinch', 'https://creativecommons.org/licenses/by-sa/4.0/',
 'Finches', 'https://www.birdlife.org/', 'C', '100', 'Fringilla coelebs', 'N/A', '100', 'Small', 'Farmland, Urban, Woodland',
 'Woodland, Gardens, Parks, Hedgerows, Farmland', 'Blue, Brown, Grey, Pink, White');

-- postcodes: reference points for the nearest-point lookup; county is the country (a
-- Global.spCTRY entry), bob_region the locmain region of this app.
INSERT INTO postcodes VALUES ('BI01', 'London', 'United Kingdom', 'BI', 'N/A', '51.507', '-0.128');
INSERT INTO postcodes VALUES ('BI02', 'Manchester', 'United Kingdom', 'BI', 'N/A', '53.481', '-2.243');
INSERT INTO postcodes VALUES ('BI03', 'Edinburgh', 'United Kingdom', 'BI', 'N/A', '55.953', '-3.189');
INSERT INTO postcodes VALUES ('WE01', 'Paris', 'France', 'WE', 'N/A', '48.857', '2.352');
INSERT INTO postcodes VALUES ('WE02', 'Lyon', 'France', 'WE', 'N/A', '45.764', '4.836');
INSERT INTO postcodes VALUES ('WE03', 'Bordeaux', 'France', 'WE', 'N/A', '44.838', '-0.579');
INSERT INTO postcodes VALUES ('IB01', 'Madrid', 'Spain', 'IB', 'N/A', '40.417', '-3.704');
INSERT INTO postcodes VALUES ('IB02', 'Seville', 'Spain', 'IB', 'N/A', '37.389', '-5.984');
INSERT INTO postcodes VALUES ('IB03', 'Barcelona', 'Spain', 'IB', 'N/A', '41.385', '2.173');
-- One point, the capital, for each other Global.spCTRY country.
INSERT INTO postcodes VALUES ('BI04', 'Dublin', 'Ireland', 'BI', 'N/A', '53.350', '-6.260');
INSERT INTO postcodes VALUES ('IB04', 'Lisbon', 'Portugal', 'IB', 'N/A', '38.722', '-9.139');
INSERT INTO postcodes VALUES ('WE04', 'Brussels', 'Belgium', 'WE', 'N/A', '50.850', '4.352');
INSERT INTO postcodes VALUES ('WE05', 'Amsterdam', 'Netherlands', 'WE', 'N/A', '52.370', '4.895');
INSERT INTO postcodes VALUES ('WE06', 'Luxembourg', 'Luxembourg', 'WE', 'N/A', '49.612', '6.130');
INSERT INTO postcodes VALUES ('CE01', 'Berlin', 'Germany', 'CE', 'N/A', '52.520', '13.405');
INSERT INTO postcodes VALUES ('CE02', 'Vienna', 'Austria', 'CE', 'N/A', '48.208', '16.373');
INSERT INTO postcodes VALUES ('CE03', 'Bern', 'Switzerland', 'CE', 'N/A', '46.948', '7.447');
INSERT INTO postcodes VALUES ('CE04', 'Prague', 'Czechia', 'CE', 'N/A', '50.076', '14.438');
INSERT INTO postcodes VALUES ('CE05', 'Bratislava', 'Slovakia', 'CE', 'N/A', '48.149', '17.107');
INSERT INTO postcodes VALUES ('CE06', 'Budapest', 'Hungary', 'CE', 'N/A', '47.498', '19.040');
INSERT INTO postcodes VALUES ('CE07', 'Warsaw', 'Poland', 'CE', 'N/A', '52.230', '21.012');
INSERT INTO postcodes VALUES ('CE08', 'Ljubljana', 'Slovenia', 'CE', 'N/A', '46.057', '14.506');
INSERT INTO postcodes VALUES ('NE01', 'Copenhagen', 'Denmark', 'NE', 'N/A', '55.676', '12.568');
INSERT INTO postcodes VALUES ('NE02', 'Oslo', 'Norway', 'NE', 'N/A', '59.914', '10.752');
INSERT INTO postcodes VALUES ('NE03', 'Stockholm', 'Sweden', 'NE', 'N/A', '59.329', '18.069');
INSERT INTO postcodes VALUES ('NE04', 'Helsinki', 'Finland', 'NE', 'N/A', '60.170', '24.938');
INSERT INTO postcodes VALUES ('NE05', 'Tallinn', 'Estonia', 'NE', 'N/A', '59.437', '24.754');
INSERT INTO postcodes VALUES ('NE06', 'Riga', 'Latvia', 'NE', 'N/A', '56.950', '24.105');
INSERT INTO postcodes VALUES ('NE07', 'Vilnius', 'Lithuania', 'NE', 'N/A', '54.687', '25.280');
INSERT INTO postcodes VALUES ('SE01', 'Rome', 'Italy', 'SE', 'N/A', '41.903', '12.496');
INSERT INTO postcodes VALUES ('SE02', 'Tirana', 'Albania', 'SE', 'N/A', '41.328', '19.818');
INSERT INTO postcodes VALUES ('SE03', 'Sarajevo', 'Bosnia and Herzegovina', 'SE', 'N/A', '43.856', '18.413');
INSERT INTO postcodes VALUES ('SE04', 'Sofia', 'Bulgaria', 'SE', 'N/A', '42.698', '23.322');
INSERT INTO postcodes VALUES ('SE05', 'Zagreb', 'Croatia', 'SE', 'N/A', '45.815', '15.982');
INSERT INTO postcodes VALUES ('SE06', 'Nicosia', 'Cyprus', 'SE', 'N/A', '35.186', '33.382');
INSERT INTO postcodes VALUES ('SE07', 'Athens', 'Greece', 'SE', 'N/A', '37.984', '23.728');
INSERT INTO postcodes VALUES ('SE08', 'Skopje', 'Macedonia(FYROM)', 'SE', 'N/A', '41.998', '21.425');
INSERT INTO postcodes VALUES ('SE09', 'Podgorica', 'Montenegro', 'SE', 'N/A', '42.441', '19.263');
INSERT INTO postcodes VALUES ('SE10', 'Bucharest', 'Romania', 'SE', 'N/A', '44.427', '26.103');
INSERT INTO postcodes VALUES ('SE11', 'Belgrade', 'Serbia', 'SE', 'N/A', '44.787', '20.449');

-- morepics: a second picture (boep_mallard_a1.jpg); type F = male first, female second.
INSERT INTO morepics VALUES ('https://en.wikipedia.org/wiki/Mallard', 'F', 'placeholder image', 'https://en.wikipedia.org/wiki/Mallard', 'https://creativecommons.org/licenses/by/4.0/');

-- sounds: a song (boes_common_blackbird.ogg), here a placeholder tone.
INSERT INTO sounds VALUES ('https://en.wikipedia.org/wiki/Common_blackbird', 'placeholder tone', 'https://en.wikipedia.org/wiki/Common_blackbird', 'https://creativecommons.org/licenses/by-sa/4.0/');

-- locmain: the species of each region and the seasons they are there, W winter (weeks 1-9 and
-- 46-53), s spring passage (10-17), S summer (18-36), a autumn passage (37-45): "W,s,S,a" resident,
-- "s,S,a" summer visitor, "s,a,W" winter visitor. Every region has residents, so a location gives
-- results in any week.
INSERT INTO locmain (id, name, tot_per, region, season) VALUES
 (1, 'Grey Heron', '10', 'BI', 'W,s,S,a'), (2, 'Mallard', '10', 'BI', 'W,s,S,a'), (3, 'Buzzard', '10', 'BI', 'W,s,S,a'),
 (4, 'Kingfisher', '10', 'BI', 'W,s,S,a'), (5, 'Swallow', '10', 'BI', 's,S,a'), (6, 'Robin', '10', 'BI', 'W,s,S,a'),
 (7, 'Blackbird', '10', 'BI', 'W,s,S,a'), (8, 'Fieldfare', '10', 'BI', 's,a,W'), (9, 'Great Tit', '10', 'BI', 'W,s,S,a'),
 (10, 'Blue Tit', '10', 'BI', 'W,s,S,a'), (11, 'Chaffinch', '10', 'BI', 'W,s,S,a'),
 (12, 'Grey Heron', '10', 'WE', 'W,s,S,a'), (13, 'Mallard', '10', 'WE', 'W,s,S,a'), (14, 'Buzzard', '10', 'WE', 'W,s,S,a'),
 (15, 'Kingfisher', '10', 'WE', 'W,s,S,a'), (16, 'Swallow', '10', 'WE', 's,S,a'), (17, 'Robin', '10', 'WE', 'W,s,S,a'),
 (18, 'Blackbird', '10', 'WE', 'W,s,S,a'), (19, 'Fieldfare', '10', 'WE', 's,a,W'), (20, 'Great Tit', '10', 'WE', 'W,s,S,a'),
 (21, 'Blue Tit', '10', 'WE', 'W,s,S,a'), (22, 'Chaffinch', '10', 'WE', 'W,s,S,a'),
 (23, 'Grey Heron', '10', 'IB', 'W,s,S,a'), (24, 'Mallard', '10', 'IB', 'W,s,S,a'), (25, 'Buzzard', '10', 'IB', 'W,s,S,a'),
 (26, 'Kingfisher', '10', 'IB', 'W,s,S,a'), (27, 'Swallow', '10', 'IB', 's,S,a'), (28, 'Robin', '10', 'IB', 'W,s,S,a'),
 (29, 'Blackbird', '10', 'IB', 'W,s,S,a'), (30, 'Fieldfare', '10', 'IB', 's,a,W'), (31, 'Great Tit', '10', 'IB', 'W,s,S,a'),
 (32, 'Blue Tit', '10', 'IB', 'W,s,S,a'), (33, 'Chaffinch', '10', 'IB', 'W,s,S,a');
-- CE central, NE northern and SE southern Europe: the seasons of WE.
INSERT INTO locmain (id, name, tot_per, region, season) SELECT id + 22, name, tot_per, 'CE', season FROM locmain WHERE region = 'WE';
INSERT INTO locmain (id, name, tot_per, region, season) SELECT id + 33, name, tot_per, 'NE', season FROM locmain WHERE region = 'WE';
INSERT INTO locmain (id, name, tot_per, region, season) SELECT id + 44, name, tot_per, 'SE', season FROM locmain WHERE region = 'WE';

-- cty: the status of every species in Europe and in each country listed (Global.spCTRY names).
INSERT INTO cty VALUES
 ('Europe', 'Grey Heron', 'Resident, northern birds move south in winter'), ('Europe', 'Mallard', 'Resident, northern birds move south in winter'),
 ('Europe', 'Buzzard', 'Resident, northern birds move south in winter'), ('Europe', 'Kingfisher', 'Resident, leaves the frozen north in winter'),
 ('Europe', 'Swallow', 'Summer Visitor, winters in Africa'), ('Europe', 'Robin', 'Resident, northern birds move south in winter'),
 ('Europe', 'Blackbird', 'Resident, northern birds move south in winter'), ('Europe', 'Fieldfare', 'Breeds in the north and east, winters in the west and south'),
 ('Europe', 'Great Tit', 'Resident'), ('Europe', 'Blue Tit', 'Resident'), ('Europe', 'Chaffinch', 'Resident, northern birds move south in winter'),
 ('United Kingdom', 'Grey Heron', 'Resident'), ('United Kingdom', 'Mallard', 'Resident and Winter Visitor'), ('United Kingdom', 'Buzzard', 'Resident'),
 ('United Kingdom', 'Kingfisher', 'Resident'), ('United Kingdom', 'Swallow', 'Summer Visitor'), ('United Kingdom', 'Robin', 'Resident'),
 ('United Kingdom', 'Blackbird', 'Resident and Winter Visitor'), ('United Kingdom', 'Fieldfare', 'Winter Visitor'), ('United Kingdom', 'Great Tit', 'Resident'),
 ('United Kingdom', 'Blue Tit', 'Resident'), ('United Kingdom', 'Chaffinch', 'Resident and Winter Visitor'),
 ('France', 'Grey Heron', 'Resident'), ('France', 'Mallard', 'Resident and Winter Visitor'), ('France', 'Buzzard', 'Resident'),
 ('France', 'Kingfisher', 'Resident'), ('France', 'Swallow', 'Summer Visitor'), ('France', 'Robin', 'Resident and Winter Visitor'),
 ('France', 'Blackbird', 'Resident'), ('France', 'Fieldfare', 'Winter Visitor'), ('France', 'Great Tit', 'Resident'),
 ('France', 'Blue Tit', 'Resident'), ('France', 'Chaffinch', 'Resident and Winter Visitor'),
 ('Spain', 'Grey Heron', 'Resident and Winter Visitor'), ('Spain', 'Mallard', 'Resident and Winter Visitor'), ('Spain', 'Buzzard', 'Resident'),
 ('Spain', 'Kingfisher', 'Resident and Winter Visitor'), ('Spain', 'Swallow', 'Summer Visitor'), ('Spain', 'Robin', 'Resident and Winter Visitor'),
 ('Spain', 'Blackbird', 'Resident'), ('Spain', 'Fieldfare', 'Scarce Winter Visitor'), ('Spain', 'Great Tit', 'Resident'),
 ('Spain', 'Blue Tit', 'Resident'), ('Spain', 'Chaffinch', 'Resident and Winter Visitor');
-- The other countries (those of postcodes) take the Europe status.
INSERT INTO cty SELECT DISTINCT p.county, e.name, e.stat FROM postcodes p, cty e
 WHERE e.cty = 'Europe' AND p.county NOT IN (SELECT cty FROM cty);

PRAGMA user_version = 1;
